/*
 * Lays out a list of items as ImageViews inside a RelativeLayout that sits in a ScrollView, using
 * each view's LayoutParams margins as its position. genNewPos flows scaled items left to right
 * into rows and gives each unscaled item a row of its own, storing positions in newPos and row
 * numbers in itemRows; showView then builds one view per item from a position list. shuffleView
 * draws the views at oldPos and animates them toward newPos, and onAnimationEnd rebuilds them at
 * newPos and lets the cutter cut again. showNewScale keeps the last rows and moves the existing
 * views in place, so showView must have run before it. Items, positions, rows, layout params and
 * child views are kept aligned by index.
 */
package com.velnenex.wrapper;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;

import com.PellaLor.android.utilities.Item;
import com.velnenex.viewer.scaleItems.TouchImageView;

import java.util.ArrayList;

/**
 * Acts as the listener of its own move animation so the layout can be rebuilt when the animation
 * ends.
 */
public class SRScrollView implements Animator.AnimatorListener {

	private Activity _act;
	private ArrayList<Item> _items;
	private double _itemSize;
	private static int _countItems;
	/**
	 * One LayoutParams per item, reused by index across redraws; createSingleParam appends one
	 * whenever the cutter splits an item, so the list keeps pace with _items.
	 */
	private ArrayList<LayoutParams> _layoutParams;
	private RelativeLayout _container;
	private boolean _sizeChanged;
	private int _screenHeigth;
	private int _screenWidth;
	/**
	 * When true, tapping the view of an unscaled item opens a full-screen zoomable copy of its
	 * image.
	 */
	private boolean _openNotScaledItem;
	private boolean isNotScaledShowed = false;
	
	/**
	 * Pixel margins around the laid-out area and the vertical gap between rows; the usable width
	 * is _screenWidth minus leftSkip and rigthSkip.
	 */
	private int topSkip = 15;
	private int bottomSkip = 15;
	private int leftSkip = 15;
	private int rigthSkip = 15;
	private int rowSkip = 5;
		
	private TouchImageView notScaledView;
	private RelativeLayout notScaledViewCurtain;
	private RelativeLayout containerForNotScaled;
	
	private GreatQuallCutter greatCutter;
	/**
	 * Set by stopAnimation so that onAnimationEnd skips the rebuild.
	 */
	private boolean animForceClose;
	

	/**
	 * Positions the views were last drawn at and the ones just computed; after each layout pass
	 * both fields point to the same list.
	 */
	private ArrayList<Point> oldPos = null;
	private ArrayList<Point> newPos = null;
	/**
	 * Row number of each item from the last genNewPos, which genNewPos2 reuses.
	 */
	private ArrayList<Integer> itemRows = null;
	private ArrayList<Integer> oldWidth = null;
	/**
	 * Scale in use before the latest setItemSize, used to estimate sizes of views still drawn at
	 * the old scale.
	 */
	private double _previousItemSize;
	
	private AnimatorSet animationSet;
	
	
	public SRScrollView(Activity act, ArrayList<Item> items,
			double itemSize, RelativeLayout container, GreatQuallCutter cutter, int screenWidth, int screenHeigth, boolean openNotScaledItem) {
		_openNotScaledItem = openNotScaledItem;
		_act = act;
		_items = items;
		_itemSize = itemSize;
		_previousItemSize = itemSize;
		_container = container;
		_countItems = _items.size();
		_screenWidth = screenWidth;
		_screenHeigth = screenHeigth;
		greatCutter = cutter;
		// Params are made before positions because genNewPos may append more when it cuts an item;
		// oldPos is still null here, so cuts and removals touch only _items.
		prepereLayoutParams();
		prepereView();
	}

	/*
	 * sometimes .. I want to change container
	 */
	
	public void setContainer(Activity act, RelativeLayout container, int screenWidth) {
		_act = act;
		_container = container;
		_screenWidth = screenWidth;
	}

	public void prepereView() {
		genNewPos();
		// Makes oldPos the current layout, so the next shuffle animates from it.
		oldPos = newPos;
		_sizeChanged = false;
	}

	private void prepereLayoutParams() {
		_layoutParams = new ArrayList<LayoutParams>();
		for (int i = 0; i < _countItems; i++) {
			createSingleParam();
		}
	}

	private void createSingleParam() {
		LayoutParams params = new LayoutParams(0, 0);
		_layoutParams.add(params);
	}

	public void showNewScale() {
		
		genNewPos2();
		oldPos = newPos;
		showView2();
	}
	
	public void shuffleView() {
		
		genNewPos();
		
		// Estimates the new content height as the last item's new top plus its height at the
		// previous scale.
		int nowRelativeH = _container.getHeight();
		int nextRelativeH = nowRelativeH;
		if (_items.size()>0) {
			nextRelativeH = (int) (newPos.get(_items.size()-1).y + _items.get(_items.size()-1).h * _previousItemSize);
		}
		ScrollView sv = (ScrollView) _container.getParent();
		
		// Scales the scroll offset by the height ratio so the same relative spot stays in view,
		// e.g. height 1000 to 2000 with scrollY 300 gives factor 2 and a one-second scroll from
		// 300 to 600.
		float realScaleFactor = 1.0f * nextRelativeH / nowRelativeH;
		
		int scrollY = sv.getScrollY();
		int realScrollCenter = (int)(scrollY * realScaleFactor);
		int delta = realScrollCenter - scrollY;
		if (Math.abs(delta) > 0) {			
			ObjectAnimator objectAnimator = ObjectAnimator.ofInt(sv, "scrollY",
				scrollY, scrollY+delta).setDuration(1000);
			
			objectAnimator.start();
		}
		// Views are rebuilt at the old positions so the animation can slide them to the new ones;
		// genNewPos has already dropped or split oldPos entries along with _items, so the lists
		// match.
		_container.removeAllViews();
		showView(oldPos); // Items don`t changed
		animateView();
		
		oldPos = newPos;
		
	}

	private void animateView() {
		int n=oldPos.size();
		int m=oldPos.size();
		if (n!=m) Log.d("error", "n != m");
		
		// Visible part of the container in its own coordinates, which follows the enclosing
		// ScrollView's scroll.
		Rect bounds = new Rect();
		_container.getLocalVisibleRect(bounds);
		
		int ignoreCount = 0;
		
		animationSet = new AnimatorSet();
		animForceClose = false;
		
		for (int index=0; index<n; index++) {
			ImageView animatedView = (ImageView) _container.getChildAt(index);
			
			if (animatedView!=null) {
				int itemY = newPos.get(index).y; // New position
				int itemYOld = oldPos.get(index).y; // Old position
				// Only views whose old or new top lies in the visible area are animated; the
				// others are hidden, and onAnimationEnd shows them again by rebuilding all views.
				if (itemY>=bounds.top && itemY <=bounds.bottom
						|| 
					itemYOld>=bounds.top && itemYOld <=bounds.bottom)
				{
					
					
					// The translation is relative to the view's old margins, so it ends exactly at
					// the new position.
					float deltaX = newPos.get(index).x - oldPos.get(index).x; // Current sprite
					float deltaY = newPos.get(index).y - oldPos.get(index).y; // Current sprite
					

					ObjectAnimator translateX = ObjectAnimator.ofFloat(animatedView, "translationX", deltaX);
					translateX.setRepeatCount(0);
					translateX.setDuration(1000);
					

					ObjectAnimator translateY = ObjectAnimator.ofFloat(animatedView, "translationY", deltaY);
					translateY.setRepeatCount(0);
					translateY.setDuration(1000);
					
					animationSet.play(translateX).with(translateY);
				} else {
					ignoreCount++;
					animatedView.setVisibility(View.INVISIBLE);
				}
			}
		}
		if (n!=0) Log.d("animate", "I`m ignore to animate " + ignoreCount*100/n + "% views");
		
		animationSet.addListener(this);
		animationSet.start();
	}
	
	/**
	 * Flows items into rows and fills newPos, plus itemRows with the row number of each item. pos
	 * only advances when an item is placed, so a removed, cut or wrapped item is examined again at
	 * the same index.
	 */
	private void genNewPos() {
		newPos = new ArrayList<Point>();
		itemRows = new ArrayList<Integer>();
		
		// Usable area after the margins, e.g. a 480x800 screen gives 450x770.
		double screenWidth = _screenWidth - leftSkip - rigthSkip; // minus bias
		double screenHeigth = _screenHeigth - topSkip - bottomSkip;
		
		int x1=leftSkip;
		int y1=topSkip;
		// y2 is the lowest bottom edge reached so far; a new row starts rowSkip below it.
		int y2=0;
		int rowWidth = 0;
		
		// _itemSize - how imageWidth = imageWidth * itemSize 
		
		int pos=0;
		int row=0;
		
		while (pos<_items.size()) {
			if (_items.get(pos).isScaled()) {
				int itemGap = (int) (_items.get(pos).getGap() * _itemSize);
				// A negative gap starts a new row and is then used as a positive gap, e.g. gap -20
				// at scale 1 starts a row and indents the item by 20.
				if (itemGap < 0) { // Marker -- Gap = -Number -> new row
					rowWidth = 0;
					itemGap = (-itemGap);
					x1 = leftSkip; // move to next row
					y1 = y2 + rowSkip;
					row++;
					}
				// Gaps are capped at half the usable width, 225 for a width of 450.
				if (itemGap > screenWidth/2) {
					itemGap = (int) (screenWidth/2);
				}
				int itemWidth = (int) (_items.get(pos).w * _itemSize);
				int itemHeigth = (int) (_items.get(pos).h * _itemSize);
				
				// An item that rounds to zero size at this scale is dropped from _items and
				// oldPos; pos stays put, so the next item is examined at this index.
				if (itemWidth<=0 || itemHeigth<=0) {
					_items.remove(pos);
					if (oldPos!=null) 	oldPos.remove(pos);
				} else {
				
					int itemShift = (int) (_items.get(pos).getShift() * _itemSize);
				
					x1+=itemGap;
					rowWidth += itemGap + itemWidth;
					// With width 450 and items of gap 10 and width 200, two fit (rowWidth 420);
					// the third makes 630, so the row wraps and that item is tried again at x 25
					// in the new row.
					if (rowWidth > screenWidth) { // item doesn't fit in the current row
						if (itemGap + itemWidth > screenWidth)	{ // -> tooo loong. cut it!!!	
							// The row is measured again without it when its pieces or the next item
							// are tried.
							rowWidth -= itemGap + itemWidth;
							x1 -= itemGap;
							// On a successful cut the first piece stays at pos and a second
							// follows it; the second piece's old position is set right of the
							// first piece's old spot, so its animation starts from there.
							if (greatCutter.cutItemOnTwo(_items, pos)) {
								if (oldPos!=null) {
									int x = oldPos.get(pos).x + (int) (_items.get(pos).w * _previousItemSize);
									int y = oldPos.get(pos).y;
									oldPos.add(pos+1, new Point(x,y));
								}
								createSingleParam();
								Log.d("steps","cutItemOnTwo pos = " + pos);
							} else {
								_items.remove(pos);
								if (oldPos!=null) 	oldPos.remove(pos);
								}
							
						} else { // -> Move to next row (y+=itemHeigth)
						rowWidth = 0;
						x1 = leftSkip; // move to next row with skip
						y1 = y2 + rowSkip;
						row++;
						}
						
						
					} else {
						
						// The shift moves the item down within its row and counts toward the row's
						// bottom edge.
						newPos.add(pos, new Point(x1, y1 + itemShift));
						itemRows.add(row);
						if (y2<y1+itemHeigth+itemShift) y2 = y1+itemHeigth+itemShift;
						x1+=itemWidth;
						pos++;
					}
				}
					
			} else { // -- not scaled item takes a whole row
				// An unscaled item is placed below everything laid out so far, because y1 is
				// raised to y2.
				x1 = leftSkip;
				row++;
				if (y1<y2) y1=y2;
				
				
				
				double itemWidth = _items.get(pos).w * _itemSize;
				double itemHeigth = _items.get(pos).h * _itemSize;
				
				// Oversize items are fitted into the usable area keeping their aspect ratio, e.g.
				// in 450x770 a 900x600 item becomes 450x300 and a 300x900 item becomes 256x770.
				if (itemWidth > screenWidth || itemHeigth > screenHeigth) { // if this is larger then screen
					
					// (re)scale image, saving proportion
					double screenRatio = screenWidth / screenHeigth;
					double itemRatio = itemWidth / itemHeigth;
					
					if (screenRatio > itemRatio) { // if y dimension more essencial 
						itemHeigth = (int) screenHeigth;
						itemWidth = (int) (screenHeigth * itemRatio);
					} else {	// in other case x -- more
						itemWidth = (int) screenWidth;
						itemHeigth = (int) (screenWidth / itemRatio);
					}
				
				}
				// x 0 marks an item to be centred; scaled items always get an x of at least
				// leftSkip, which is how showView tells them apart.
				newPos.add(pos, new Point(0, y1));
				itemRows.add(row);
				
				row++;
				// y1 already includes rowSkip, so the next item starts below this one, and y2
				// restarts the bottom tracking from there.
				y1 = (int)itemHeigth + y1 + rowSkip; // y1 += oldY2+ y + space
				y2 = y1;
				pos++; // move
			}
		}
	}
	
	public void showView() {
		showView(newPos);
	}
	
	/**
	 * Needs one point per item and adds a new ImageView for each at child index pos, so child and
	 * item indexes match only if the container starts empty.
	 */
	public void showView(ArrayList<Point> points) {
		if (points != null) {
			Log.d("steps", "Show " + _items.size() + " items");
			
			double screenWidth = _screenWidth - leftSkip - rigthSkip;
			double screenHeigth = _screenHeigth - topSkip - bottomSkip;
			
			for (int pos=0; pos<_items.size(); pos++) {
				
				int x = points.get(pos).x;
				int y = points.get(pos).y;
				
				double itemWidth = (int) (_items.get(pos).w * _itemSize);
				double itemHeigth = (int) (_items.get(pos).h * _itemSize);
				if (x == 0) {
					if (itemWidth > screenWidth || itemHeigth > screenHeigth) { // if this is larger then screen
						
						// (re)scale image, saving proportion
						double screenRatio = screenWidth / screenHeigth;
						double itemRatio = itemWidth / itemHeigth;
						
						if (screenRatio > itemRatio) { // if y dimension more essencial 
							itemHeigth = (int) screenHeigth;
							itemWidth = (int) (screenHeigth * itemRatio);
						} else {	// in other case x -- more
							itemWidth = (int) screenWidth;
							itemHeigth = (int) (screenWidth / itemRatio);
						}
					
					} 
					// Centres the item in the usable width, e.g. a 256-wide item in 450 gets x =
					// 15 + 97 = 112.
					x = leftSkip + (int) ((screenWidth - itemWidth)/2);
					 
				} 
				ImageView one_word = new ImageView(_act);
				
				if (_openNotScaledItem) {
					
					if (!_items.get(pos).isScaled() ) {
						// The tag holds the item index that the click handler reads back.
						one_word.setTag(pos);
						
						one_word.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Log.d("NotScaledItem", "Our click on pos = " + v.getTag() );
								// The overlay is added two levels above the container, to the
								// ScrollView's parent, so it covers the scroll area instead of
								// scrolling inside it.
								RelativeLayout rl = (RelativeLayout) (_container.getParent().getParent());	
								
								notScaledViewCurtain = new RelativeLayout(_act);
								// The semi-transparent black curtain is added before the image, so
								// the zoomable image is drawn on top of it.
								notScaledViewCurtain.setBackgroundColor(Color.argb(170, 0, 0, 0));
								
								RelativeLayout.LayoutParams lpCurtain = new LayoutParams(
										LayoutParams.MATCH_PARENT,
										LayoutParams.MATCH_PARENT);
								notScaledViewCurtain.setLayoutParams(lpCurtain);
								rl.addView(notScaledViewCurtain, lpCurtain);
								
								notScaledViewCurtain.setVisibility(View.VISIBLE);
								
								notScaledView = new TouchImageView(_act);
								notScaledView.setImageBitmap(_items.get((int) v.getTag()).getImage());
								
								RelativeLayout.LayoutParams lp = new LayoutParams(
										LayoutParams.MATCH_PARENT,
										LayoutParams.MATCH_PARENT);
								
								
								rl.addView(notScaledView, lp);
								notScaledView.setVisibility(View.VISIBLE);
								
								// Lets processedBackPressed know there is an overlay to close.
								isNotScaledShowed = true;
							}
						});
					}
				}
				
				one_word.setImageBitmap(_items.get(pos).getImage());
				
				// Params are reused per index, so each redraw overwrites the previous size and
				// margins.
				LayoutParams params = _layoutParams.get(pos);
				
				params.width = (int) itemWidth;
				params.height = (int) itemHeigth;
				params.leftMargin = x;
				params.topMargin = y;				
				
				_container.addView(one_word, pos, params);					
				 
				
				
				
			}		
			
		}
	}
	
	public void updateView(final int index) {
		// Runs on the UI thread, so callers on other threads can use it; a missing child or item
		// at index ends in an exception that is printed and ignored.
		_act.runOnUiThread(new Runnable() {
			public void run() {
				ImageView one_word = (ImageView) _container.getChildAt(index);				
				try {
					one_word.setImageBitmap(_items.get(index).getImage());	
				} catch (Exception e) {
					e.printStackTrace();
				}			
			}
		});
	}
	
	public void restructView() {
	
		
		// Lays out again and adds views straight at the new positions without animating.
		genNewPos();
		oldPos = newPos;		
		_sizeChanged = false;
		
		showView();
	}

	public void setItemSize(double itemSize) {
		// Keeps the old scale so shuffleView and cuts can size views still drawn at it; the new
		// scale takes effect at the next layout pass.
		_previousItemSize = _itemSize;
		_itemSize = itemSize;
	}

	public void setWidthHeigth(int width, int heigth) {
		_screenWidth = width;
		_screenHeigth = heigth;		
	}

	public void resizingPage() {
		
	}

	/**
	 * Like genNewPos, but it keeps the row assignment from itemRows instead of wrapping by width.
	 * Changing the scale therefore never moves an item to another row. At a larger scale, rows may
	 * be wider than the screen.
	 */
	private void genNewPos2() {
		newPos = new ArrayList<Point>();
		
		double screenWidth = _screenWidth - leftSkip - rigthSkip; // minus bias
		double screenHeigth = _screenHeigth - topSkip - bottomSkip;
		
		int x1=leftSkip;
		int y1=topSkip;
		int y2=0;
		
		// _itemSize - how imageWidth = imageWidth * itemSize 
		
		int pos=0;
		int row=0;
		
		// Starts from the first item's row so the first item does not count as a row change.
		if (itemRows!=null && itemRows.size()>0) row = itemRows.get(0);
		
		while (pos<_items.size()) {
			if (_items.get(pos).isScaled()) {
				int itemGap = (int) (_items.get(pos).getGap() * _itemSize);
				if (itemGap < 0) { // Marker -- Gap = -Number -> new row
					itemGap = (-itemGap);
					x1 = leftSkip; // move to next row
					y1 = y2 + rowSkip;
					}
				if (itemGap > screenWidth/2) {
					itemGap = (int) (screenWidth/2);
				}
				int itemWidth = (int) (_items.get(pos).w * _itemSize);
				int itemHeigth = (int) (_items.get(pos).h * _itemSize);
				
				// A zero-size item is removed from _items, the container and itemRows together, so
				// the indexes stay aligned.
				if (itemWidth<=0 || itemHeigth<=0) {
					_items.remove(pos);
					_container.removeViewAt(pos);
					itemRows.remove(pos);
				} else {
				
					int itemShift = (int) (_items.get(pos).getShift() * _itemSize);
				
					x1+=itemGap;
					// keep the rows computed by the last shuffle
					if (itemRows.get(pos) != row) {
						x1=leftSkip + itemGap;
						y1 = y2+rowSkip;
					}
					row = itemRows.get(pos);									
					
					newPos.add(pos, new Point(x1, y1 + itemShift));
					
					if (y2<y1+itemHeigth+itemShift) y2 = y1+itemHeigth+itemShift;
					x1+=itemWidth;
					pos++;
								
				}
					
			} else { // -- not scaled item takes a whole row
				x1 = leftSkip;
				
				if (y1<y2) y1=y2;
				
				double itemWidth = _items.get(pos).w * _itemSize;
				double itemHeigth = _items.get(pos).h * _itemSize;
				
				if (itemWidth > screenWidth || itemHeigth > screenHeigth) { // if this is larger then screen
					
					// (re)scale image, saving proportion
					double screenRatio = screenWidth / screenHeigth;
					double itemRatio = itemWidth / itemHeigth;
					
					if (screenRatio > itemRatio) { // if y dimension more essencial 
						itemHeigth = (int) screenHeigth;
						itemWidth = (int) (screenHeigth * itemRatio);
					} else {	// in other case x -- more
						itemWidth = (int) screenWidth;
						itemHeigth = (int) (screenWidth / itemRatio);
					}
				
				}
				newPos.add(pos, new Point(0, y1));
				
				y1 = (int)itemHeigth + y1 + rowSkip; // y1 += oldY2+ y + space
				y2 = y1;
				pos++; // move
			}
		}
	}
	
	/**
	 * Moves and resizes the existing child at each index instead of creating views, so it needs
	 * one child per item in item order.
	 */
	public void showView2() {
		if (newPos != null) {
			Log.d("steps", "Show " + _items.size() + " items");
			oldWidth = new ArrayList<Integer>();
			
			double screenWidth = _screenWidth - leftSkip - rigthSkip;
			double screenHeigth = _screenHeigth - topSkip - bottomSkip;
			
			for (int pos=0; pos<_items.size(); pos++) {
				
				int x = newPos.get(pos).x;
				int y = newPos.get(pos).y;
				
				double itemWidth = (int) (_items.get(pos).w * _itemSize);
				double itemHeigth = (int) (_items.get(pos).h * _itemSize);
				if (x == 0) {
					if (itemWidth > screenWidth || itemHeigth > screenHeigth) { // if this is larger then screen
						
						// (re)scale image, saving proportion
						double screenRatio = screenWidth / screenHeigth;
						double itemRatio = itemWidth / itemHeigth;
						
						if (screenRatio > itemRatio) { // if y dimension more essencial 
							itemHeigth = (int) screenHeigth;
							itemWidth = (int) (screenHeigth * itemRatio);
						} else {	// in other case x -- more
							itemWidth = (int) screenWidth;
							itemHeigth = (int) (screenWidth / itemRatio);
						}
					
					} 
					x = leftSkip + (int) ((screenWidth - itemWidth)/2);
					 
				} 
				oldWidth.add((int) itemWidth);
								
				LayoutParams params = _layoutParams.get(pos);
				
				params.width = (int) itemWidth;
				params.height = (int) itemHeigth;
				params.leftMargin = x;
				params.topMargin = y;
				
				_container.updateViewLayout(_container.getChildAt(pos), params);
			}		
			
		}
	}

	public void setGreatQuallCutter(GreatQuallCutter cutterGreatQuall) {
		greatCutter = cutterGreatQuall;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Rebuilding all views at newPos drops the leftover translations and shows the views
		// hidden during the animation; after that the cutter may cut again.
		if (!animForceClose) {
		Log.d("steps", "Animation End");
			_container.removeAllViews();
			showView();
			
			greatCutter.allowCut();
		} else {
			Log.d("steps", "Animation force close");
		}
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
				
	}

	@Override
	public void onAnimationStart(Animator animation) {
				
	}

	/*
	 * Sometimes - you have to change container - method do it
	 */
	public void updateContainer(RelativeLayout container) {
		_container = container;
	}

	/**
	 * Returns true after closing an open full-screen item, so the caller can treat the back press
	 * as handled; otherwise returns false.
	 */
	public boolean processedBackPressed() {
		if (isNotScaledShowed) {
			isNotScaledShowed = false;
			notScaledView.setVisibility(View.GONE);
			notScaledViewCurtain.setVisibility(View.GONE);
			RelativeLayout rl = (RelativeLayout) notScaledView.getParent();
			rl.removeView(notScaledView);
			rl.removeView(notScaledViewCurtain);
			return true;
		}
		return false;
	}

	public void stopAnimation() {
		if (animationSet!=null) {
			Log.d("steps", "Animation force close!!!");
			// The flag is set before end(), which jumps the animators to their final values and
			// calls onAnimationEnd, so the rebuild is skipped.
			animForceClose = true;
			animationSet.end();
		}
	}


}
