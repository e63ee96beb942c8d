package views;

import helper.BorderHelper;

/**
 * A view whose background, border and corners are drawn by a {@link BorderHelper}; callers change
 * them at run time through {@link #getHelper()}.
 */
public interface BorderedView<H extends BorderHelper> {
    H getHelper();
}
