package ui.recycler.decoration;

/**
 * A custom divider handed to the DSL (thenDecoration / decoration) in place of a drawable.
 */
public interface DecorationSpec {
}
