/*
 * Holds one mutable list entry with a type, a name, an optional arrow drawable, floating and
 * selected flags, and a list of GroupReceiverChild entries. Its getters and setters read and write
 * the fields with no checks.
 */
package app.receiver;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.ixvivel.gangchang.bean.workbench.groupnotice.GroupReceiverChild;

import java.util.List;

public class GroupReceiverItem {
	private int type;
	/**
	 * Null when the object is built with the two-argument constructor.
	 */
	private Drawable arrowDrawable;
	private String name;
	private boolean suspended = false;//是否是悬浮的
	private boolean selected;//是否选定
	private List<GroupReceiverChild> child;//子级

	public GroupReceiverItem(int type, String name) {
		this.type = type;
		this.name = name;
	}

	public GroupReceiverItem(Context context, int type, String name,
			int resId) {
		this.type = type;
		this.name = name;
		// Resolves the drawable from resId once, at construction, with the given context.
		arrowDrawable = ContextCompat.getDrawable(context, resId);
	}
	
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Drawable getArrowDrawable() {
		return arrowDrawable;
	}

	public void setArrowDrawable(Drawable arrowDrawable) {
		this.arrowDrawable = arrowDrawable;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSuspend() {
		return suspended;
	}

	public void setSuspend(boolean suspended) {
		this.suspended = suspended;
	}

	public boolean isSelect() {
		return selected;
	}

	public void setSelect(boolean selected) {
		this.selected = selected;
	}

	public List<GroupReceiverChild> getChild() {
		return child;
	}

	/**
	 * Stores the caller's list reference; the field stays null until this is called.
	 */
	public void setChild(List<GroupReceiverChild> child) {
		this.child = child;
	}

}
