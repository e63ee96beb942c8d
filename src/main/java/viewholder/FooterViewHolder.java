/*
 * BaseViewHolder subclass that only passes its view to the parent and adds the FooterType marker
 * interface.
 */
package viewholder;

import android.annotation.SuppressLint;
import android.view.View;

import base.BaseViewHolder;

import holdertype.FooterType;

@SuppressLint("ViewConstructor")
public class FooterViewHolder extends BaseViewHolder implements FooterType {
    public FooterViewHolder(View itemView) {
        super(itemView);
    }

}
