/*
 * Abstract fragment base that adds the ScrollableHelper container interface, leaving its methods
 * to subclasses.
 */
package app.list;

import com.ixvivel.gangchang.base.BaseFragment;
import com.ixvivel.libs.views.scrollablelayout.ScrollableHelper;

public abstract class ScrollableFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer {
}
