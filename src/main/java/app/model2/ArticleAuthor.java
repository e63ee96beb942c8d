/*
 * Author or user record holding avatar, nickname, an author flag and a title. ArticleDetail,
 * ArticleItem and ReplyItem reference it. It is Serializable so a ReplyItem can be serialized
 * along with it.
 */
package app.model2;

import java.io.Serializable;

public class ArticleAuthor implements Serializable {

	private String avatar;
	private String nickname;
	private int isAuthor;
	private String title;

	public String getAvatar() {
		return avatar;
	}

	/**
	 * The accessor name is snake_case while the field is camelCase.
	 */
	public int getIs_author() {
		return isAuthor;
	}

	public String getNickname() {
		// Unlike the other getters, this one turns a null nickname into an empty string.
		return nickname == null ? "" : nickname;
	}

	public String getTitle() {
		return title;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setIs_author(int isAuthor) {
		this.isAuthor = isAuthor;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
