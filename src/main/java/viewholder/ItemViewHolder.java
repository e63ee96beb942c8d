/*
 * BaseViewHolder subclass that only passes its view to the parent and adds the ItemType marker
 * interface.
 */
package viewholder;

import android.annotation.SuppressLint;
import android.view.View;

import base.BaseViewHolder;

import holdertype.ItemType;

@SuppressLint("ViewConstructor")
public class ItemViewHolder extends BaseViewHolder implements ItemType {
    public ItemViewHolder(View view) {
        super(view);
    }

}
