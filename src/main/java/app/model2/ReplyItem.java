/*
 * One reply in a thread, with floor index, time, text, images, author, praise counts and optional
 * audio fields; ArticleDetail keeps a list of them. It is Serializable, and the images list and
 * the ArticleAuthor user are both Serializable types, so a reply serializes together with its
 * contents.
 */
package app.model2;

import java.io.Serializable;
import java.util.ArrayList;

public class ReplyItem implements Serializable {

	private String id;
	private int floorindex;
	private long addtime;
	private String content;
	/**
	 * Declared as ArrayList rather than List, so the field's static type is Serializable.
	 */
	private ArrayList<String> images;
	private int targetcomments;
	private ArticleAuthor user;
	private int praises;
	private int isPraises;
	private String audio;
	/**
	 * Text attached to the audio clip, exposed as audio_text.
	 */
	private String audioText;
	/**
	 * Audio length held as a long, separate from playTime.
	 */
	private long audioTime;
	/**
	 * Starts at -1 instead of 0, so a value that was never set can be told apart from zero. Only
	 * setPlay_time changes it.
	 */
	private long playTime = -1L;

	public long getAddtime() {
		return addtime;
	}

	public String getAudio() {
		return audio;
	}

	public String getAudio_text() {
		return audioText;
	}

	public long getAudio_time() {
		return audioTime;
	}

	public String getContent() {
		return content;
	}

	public int getFloorindex() {
		return floorindex;
	}

	public String getId() {
		return id;
	}

	public ArrayList<String> getImages() {
		return images;
	}

	public int getIs_praises() {
		return isPraises;
	}

	public long getPlay_time() {
		return playTime;
	}

	public int getPraises() {
		return praises;
	}

	/**
	 * No setter besides setTargetcomments writes it, so it holds whatever was last given there.
	 */
	public int getTargetcomments() {
		return targetcomments;
	}

	public ArticleAuthor getUser() {
		return user;
	}

	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public void setAudio_text(String audioText) {
		this.audioText = audioText;
	}

	public void setAudio_time(long audioTime) {
		this.audioTime = audioTime;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setFloorindex(int floorindex) {
		this.floorindex = floorindex;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImages(ArrayList<String> images) {
		this.images = images;
	}

	public void setIs_praises(int isPraises) {
		this.isPraises = isPraises;
	}

	public void setPlay_time(long playTime) {
		this.playTime = playTime;
	}

	public void setPraises(int praises) {
		this.praises = praises;
	}

	public void setTargetcomments(int targetcomments) {
		this.targetcomments = targetcomments;
	}

	public void setUser(ArticleAuthor user) {
		this.user = user;
	}

}
