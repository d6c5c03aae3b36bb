package com.example.util;

/**
 * 滚动条状态侦听器
 */
public interface OnScrollStateChanged {
	/**
	 * 侦听滚动后不在顶部
	 */
	public abstract void ScrollNotTop();
	/**
	 * 侦听滚动到顶部
	 */
	public abstract void ScrollTop();
	/**
	 * 滚动到顶部的时候，手指抬起
	 */
	public abstract void ScrollTopTouchUp();
	/**
	 * 侦听滚动到底部
	 */
	public abstract void ScrollBottom();
	
}
