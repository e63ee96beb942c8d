package ui.recycler.decoration;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The item decoration a divider DSL chain builds (returned by end()); ViewTypeResolver decides
 * which of its rules an item falls under.
 */
public abstract class DecorationSet extends RecyclerView.ItemDecoration {
}
