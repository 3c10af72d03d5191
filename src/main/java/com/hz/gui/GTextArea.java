/*
 * Wraps text into PowerString rows and paints them inside a clipped area, scrolling by row, by
 * page, by drag or automatically on each cycle. Text, font and size changes all go through
 * setLines, which calls initArea to rewrap, fit the height within its min/max and, when the rows
 * are taller than the visible area, split them into pages whose heights are stored in
 * piePageHeight. Scrolling moves one shared value, offsetY, which is added to the first row's y
 * when painting and is copied, negated, into gsb.scrollPos when gsb exists. Without gsb, a child
 * found by event 997 shows "page/total". An alert text replaces the normal text until cycle counts
 * it down.
 */
package com.hz.gui;

import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.image.ImageSet;
import com.hz.string.PowerString;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GTextArea extends GLinePanel implements IGCycle{
	public int textColor ; 
	/**
	 * -1 means no separator line is drawn under each row.
	 */
	public int lineColor=-1 ;
	public int lineHeight;//行的高度 受字体的影响
	public int lineSpace;//行之间的间隔
	private int anchor;//对齐方式
	boolean isAutoScroll ;
	private boolean isPartRowShow=false;//是否显示不完整的行

	public void setAutoScroll(boolean isAutoScroll){
		this.isAutoScroll = isAutoScroll;
	}
	public GTextArea(int[] vmData){
		super(vmData); 
		setType(52);
		// The initial row height comes from the font, and the minimum height is raised so at least
		// one row fits.
		lineHeight = font.getHeight();
		if (lineHeight>getMinH()){
			setMinHeight(lineHeight);
		}
		isAutoScroll=false;
		this.setCatchKey(true);
	}
	
	/**
	 * 调整宽高不要超出范围
	 *
	 */
	private void adjustWidthHeight(){
		if (getW()<getMinW()){
			setW(getMinW());
		}else if (getW()>getMaxW()){
			setW(getMaxW());
		}
		if (getH()<getMinH()){
			setH(getMinH());
		}else if (getH()>getMaxH()){
			setH(getMaxH());
		}
	} 

	/**
	 * 初始化页面显示区
	 * @param minReservedW 故意留下的宽度，目的是当这个区域有滚动条时候，不被滚动条覆盖文字 
	 */
	private void initArea(int minReservedW){
		// Paging and scroll state are reset first so counts from the old text never survive a
		// rewrap.
		curPage = 0;
		totalPage = 1;
		needScrollBar = false; 
		offsetY = 0;
		numChoicesHeight = 0 ;
		numTotalOffsetHeight = 0;
		isPartRowShow = false;
		adjustWidthHeight();
		int gsbWidth = vmData[10];
		// The larger of vmData[10] and minReservedW is kept free on the right, e.g. 6 and 10
		// reserve 10, so wrapped text ends before that strip.
		int rightReservedW = gsbWidth>=minReservedW?gsbWidth:minReservedW;  
		String str = getText(); 
		int maxWidth = vmData[4]-vmData[8]-rightReservedW ;
		messages = PowerString.splitPowerString(str, font, maxWidth);
		boolean isNullText = Tool.isNullText(str);
		if (!isNullText){
			numChoicesHeight = countTotalLineHeight(getRealLineHeight());
			// The height can only shrink here to fit the rows plus vmData[9] and vmData[11], e.g.
			// rows 60 plus 4+4 turns a height of 100 into 68, and is then raised back to the
			// minimum if needed.
			int expandedH = numChoicesHeight + vmData[9] +vmData[11]; 
			if (expandedH<getH()){//动态调整区域的高度,最小不能小于规定的最小高度
				setH(expandedH);
			}
			if (getH()<getMinH()){
				setH(getMinH()); 
			}
		}
		displayHeight = vmData[5]-pageGWidgetHeight-vmData[9]-
		vmData[11];
		if (numChoicesHeight>displayHeight){//有滚动条
			needScrollBar = true;
			// When scrolling is needed, the height snaps to the rows that fit whole, e.g. rows of
			// 20 in 50 give 40, so the first page shows no cut row; displayHeight is computed
			// again after setH.
			int yu = getFirstPageFullHeight(getRealLineHeight(), displayHeight)+pageGWidgetHeight+vmData[9]+
			vmData[11];
			if ( yu<getMinH()){
				yu = getMinH();
			}else if (yu>getMaxH()){
				yu = getMaxH();
			}
			
			setH(yu);
			
			displayHeight = vmData[5]-pageGWidgetHeight-vmData[9]-vmData[11];
			numTotalOffsetHeight = numChoicesHeight-displayHeight; 
			initPage(getRealLineHeight());
		} 
		// Auto scroll starts 5 below the top and must show cut rows, since rows slide across both
		// edges.
		if (isAutoScroll&&needScrollBar ){
			isPartRowShow=true;
			offsetY = 5 ;
		}  
	}
	
	/**
	 * 更新文本页面显示控件的y
	 *
	 */
	public void updatePageGWidgetY(){
		GWidget pageGW = getJavaChildByEvent(997);
		if (pageGW!=null){
			pageGW.vmData[3] = getH()-vmData[11]-pageGW.getH();
		}
	}
	/**
	 * The first pass reserves nothing; with gsb and scrolling, a second pass reserves the gsb
	 * width less gsb.vmData[17] so bars don't cover text. Without gsb, a visible page widget's
	 * height is taken from the display area by a further pass.
	 */
	private void setLines(){
		
		pageGWidgetHeight=0;
		initArea(0);
		if (gsb!=null){
			if (needScrollBar){//重分布页面
				initArea(gsb.getBarWidth()-gsb.vmData[17]);
			}
			gsb.reset();
			gsb.maxScrollDis = numTotalOffsetHeight ;
			gsb.showDis = displayHeight;
		}else{
			GWidget pageGW = getJavaChildByEvent(997);
			if (pageGW!=null){
				pageGW.setShow(false);
				if (needScrollBar){
					pageGW.setShow(true);
					pageGWidgetHeight = pageGW.getH();
					initArea(0);
				}
				updatePageText();
			}
		}
	}
	private void updatePageText(){
		GWidget pageGW = getJavaChildByEvent(997);
		if (pageGW!=null&&pageGW instanceof GLabel){
			((GLabel)pageGW).setText((curPage+1)+"/"+totalPage);
		} 
	}
	/**
	 * A non-empty alert text takes precedence over the normal text.
	 */
	public String getText(){
		return !Tool.isNullText(alertMsg)?alertMsg:text;
	}

	public int getTextColor() {
		return textColor;
	} 
	public int getAnchor(){
		return anchor;
	} 
	public boolean getIsAutoScroll(){
		return isAutoScroll;
	} 
	public int getLineColor() {
		return lineColor;
	} 
	public int getLineSpace(){
		return lineSpace;
	} 

	/**
	 * Minimum pitch of a row; taller rows use their own height.
	 */
	private int getRealLineHeight(){
		return lineHeight+lineSpace;
	}
	/**
	 * Passes isDown true, which backs the view one row toward the start of the text.
	 */
	public void moveDown() {
		updateOffsetY(getRealLineHeight(), true);
		if (gsb!=null){
			gsb.scrollPos = -offsetY;
		}
	} 

	public void moveUp() {
		updateOffsetY(getRealLineHeight(), false);
		if (gsb!=null){
			gsb.scrollPos = -offsetY;
		}
	} 

	/**
	 * Paging past the last page wraps to the first; offsetY becomes minus the sum of earlier page
	 * heights.
	 */
	public void moveDownPage() {
		curPage++; 
		if (curPage>=totalPage){//到达最底部时候，跳到第0页
			curPage = 0;
		}
		offsetY = -getPageOffsetHeight();
		if (gsb!=null){
			gsb.scrollPos= -offsetY;
		}
		updatePageText();
	}

	public void moveUpPage() {
		curPage-- ;
		if (curPage<0){//到达顶部时候，跳到最后一页
			curPage = totalPage-1;
		}
		offsetY = -getPageOffsetHeight();
		if (gsb!=null){
			gsb.scrollPos= -offsetY;
		}
		updatePageText();
	}

	/**
	 * A positive offY drags toward the start. If that would pass 0, the move is cut to the old
	 * position, e.g. scrollPos 10 and offY 15 give scrollPos 0 and offsetY from -10 to 0; past
	 * maxScrollDis, e.g. 90 with max 100 and offY -30, the move is cut to -10.
	 */
	public void pointerDrag(int x,int offY) {
		if (needScrollBar&&gsb!=null){
			isPartRowShow = true;
			if (gsb.scrollPos-offY<=gsb.maxScrollDis){
				int k =  gsb.scrollPos ;
				gsb.scrollPos-=offY;
				if (gsb.scrollPos<0){
					gsb.scrollPos = 0;
					offY = k ;
				} 
			}else{
				offY = gsb.scrollPos-gsb.maxScrollDis;
				gsb.scrollPos = gsb.maxScrollDis;
			} 
			offsetY+=offY;
		} 
	} 
	/**
	 * The Up key backs toward the start via moveDown, and the Down key advances via moveUp.
	 */
	public void keyPressUp(){
		moveDown();
	}
	public void keyPressDown(){
		moveUp();
	}
	public void keyPressLeft(){
		moveUpPage(); 
	}
	public void keyPressRight(){
		moveDownPage();
	}
	/**
	 * The caller's clip and font are saved and restored, so the text clip does not leak into later
	 * painting.
	 */
	public void paintData(Graphics g){ 
		if (messages!=null ){
			int realW = vmData[4]-vmData[8]-vmData[10] ;
			int startY = vmData[18]+vmData[7]+vmData[9]; 
			int lineHeight = getRealLineHeight();
			int startX = vmData[17]+vmData[6]+ vmData[8] ;
			g.setFont(font);
			int clipX = g.getClipX(); 
			int clipY = g.getClipY();
			int clipW = g.getClipWidth();
			int clipH = g.getClipHeight();
			int getTextY1 = startY+ displayHeight ;
			g.clipRect(startX, startY, realW , displayHeight);  
			int doneIndex = 0; 
			// The loop body is empty: each drawRowText call returns its row height to advance y,
			// and the loop stops below the area or after the last row.
			for (int y = startY+offsetY,i = startX;
				y<getTextY1&&doneIndex<messages.length;y+=
					drawRowText(g,doneIndex,i,y,realW, lineHeight,startY,getTextY1),
				++doneIndex);
			g.setFont(Utilities.FONT);
			g.setClip(clipX, clipY, clipW, clipH);
		}  
	}
	/**
	 * A null row takes zero height. Other rows take the larger of lineHeight and their own height,
	 * and are drawn only if their bottom is below the top edge and either cut rows are allowed or
	 * the row lies wholly inside.
	 */
	private final int drawRowText(Graphics g ,int idx ,int startX,int startY,
			int realW,int lineHeight,int getTextY,int getTextY1){
		int x = startX ;
		PowerString powerStr = messages[idx];
		int lHeight = 0; 
		if (powerStr==null){
			lHeight =0 ;
		}else{
			lHeight = lineHeight;
			if (powerStr.getHeight()>lHeight){//一般换行自动调整高度
				lHeight = powerStr.getHeight();
			}
			int y1 = startY +lHeight;
			if (y1>getTextY&&(isPartRowShow||( startY>=getTextY&&y1<=getTextY1))){
				int anchorT = anchor ;
				if ((anchor&Graphics.HCENTER)!=0){
					x = startX+realW/2;
				}else if ((anchor&Graphics.RIGHT)!=0){
					x = startX+realW ;
				}
				int y = startY ;
				// VCENTER is turned into TOP plus half the spare height, e.g. row 24 and string 16
				// give y+4; BOTTOM puts the string's bottom at y+20 in the same case.
				if ((anchor&Graphics.VCENTER)!=0){
					y += (lHeight-powerStr.getHeight())/2;
					anchorT &= ~Graphics.VCENTER;
					anchorT |= Graphics.TOP;
				}else if ((anchor&Graphics.BOTTOM)!=0){
					y += lHeight-(lHeight-powerStr.getHeight())/2;
				}
				g.setColor(textColor); 
				powerStr.draw(g, x, y, anchorT);
				if (lineColor!=-1){
					g.setColor(lineColor);
					g.drawLine(startX,y1,startX+realW, y1);
				}
			}
		} 
		return lHeight ;
	}
	public void setBack(int[] vmData, ImageSet img, int keyColor) {
		super.setData(vmData, img, keyColor);
	}

	public void setBounds(int x, int y, int width, int height) {
		// Text is wrapped again only when the width or height changes.
		int oldW = getW();
		int oldH = getH();
		super.setBounds(x, y, width, height);
		if (oldH!=getH()||oldW!=getW()){
			setLines();
		}
	}
	/**
	 * isAutoScroll, color and anchor are set before setText because setText rewraps at once and
	 * initArea reads isAutoScroll.
	 */
	public void setData(String text , int textColor ,int anchor,boolean isAutoScroll){
		this.isAutoScroll = isAutoScroll;
		this.textColor = textColor;
		setAnchor(anchor);
		setText(text);
	}

	public void setAnchor(int anchor) {
		this.anchor = anchor;
	}

	public void setData(String text ,int textColor){
		setData(text, textColor, Graphics.LEFT|Graphics.VCENTER,false);
	}
	public void setFont(Font font){
		super.setFont(font); 
		setLines();
	}  
	/**
	 * Neither this nor setLineHeight rewraps; the value takes effect at the next setLines.
	 */
	public void setLineSpace(int space){
		this.lineSpace = space;
	}
	public void setLineHeight(int val){
		lineHeight = val;
	} 

	public  void setText(String text){
		this.text = text;
		this.alertMsg=null;
		alertCount = 0;
		setLines(); 
	}
	String alertMsg;
	int alertCount ;
	/**
	 * The alert lasts 20 cycle calls unless setAlertCount changes that.
	 */
	public void setAlertText(String text){
		alertMsg=text;
		alertCount = 20;
		setLines(); 
	}

	public void setAlertCount(int count){
		this.alertCount = count;
	}
	/**
	 * 设置线的颜色
	 * @param lineColor
	 */
	public void setLineColor(int lineColor){
		this.lineColor = lineColor;
	}  
	/**
	 * vmData is copied, but the messages array is shared by reference with the clone.
	 */
	public GWidget getClone(){
		int[] vm= this.getVMDataCopy() ;
		GTextArea obj = new GTextArea(vm); 
		super.setCloneData(obj);
		super.setGContainerData(obj);
		super.setGLinePanelData(obj);
		setGTextAreaData(obj); 
		return obj;
	}
	protected void setGTextAreaData(GTextArea obj){
		obj.textColor = this.textColor;
		obj.lineColor = this.lineColor; 
		obj.curPage = this.curPage;
		obj.lineHeight = this.lineHeight; 
		obj.lineSpace = this.lineSpace; 
		obj.text = this.text; 
		obj.totalPage = this.totalPage; 
		
		obj.isAutoScroll = this.isAutoScroll; 
		obj.displayHeight = this.displayHeight; 

		obj.numChoicesHeight = this.numChoicesHeight; 
		obj.numTotalOffsetHeight = this.numTotalOffsetHeight; 
		obj.offsetY = this.offsetY; 
		obj.anchor = this.anchor;
		obj.messages = this.messages;
		obj.piePageHeight = this.piePageHeight;
	} 
	int counter;
	/**
	 * When the alert count reaches zero, the normal text is rewrapped and scrolling waits for the
	 * next call. Auto scroll moves one pixel every second call and restarts at displayHeight once
	 * all rows have passed above the top; 100 is even, so resetting counter keeps the rhythm.
	 */
	public void cycle() {//自动滚动
		
		if (alertCount>0){
			--alertCount; 
			if (alertCount<=0){
				alertMsg = null;
				setLines();
				return;
			}
		} 
		if (needScrollBar&&isAutoScroll){ 
			++counter;
			if (counter==100){
				counter=0;
			}
			if (counter%2==0){
				offsetY--;
			}
			if (offsetY<-numChoicesHeight){
				offsetY = displayHeight;
			} 
		} 
		
	} 
	
	public boolean needExecuteCycle() {
		return false;
	}

	public void setNeedExecuteCycle(boolean needExecuteCycle) {
	}

	public void setSpeed(int speed) {
	}
	int pageGWidgetHeight ; 
	PowerString[] messages;//用\n换行显示的文字 
	String text; 
	private int displayHeight;//显示的区域高度
	private int numChoicesHeight;//所有文字行的总高度
	private int numTotalOffsetHeight;//最大可滚动的偏移高度
	private int offsetY;//维护当前所有可控区的坐标偏移
	public int totalPage; 
	public int curPage; 
	private Vector piePageHeight;//每页偏移值

	/**
	 * Sums the heights of the pages before curPage, e.g. pages 40 and 40 with curPage 2 give 80.
	 */
	private int getPageOffsetHeight(){
		int h = 0; 
		if (piePageHeight!=null){
			for (int i = 0;i < curPage&&i<piePageHeight.size();++i){
				h+=((Integer)piePageHeight.elementAt(i)).intValue();
			}
		}
		return h;
	}
	
	/**
	 * Returns 0 for a null row or an index outside messages, so index -1 is harmless in
	 * updateOffsetY.
	 */
	private int getTextHeightByIndex(int idx,int lineHeight){
		if (messages!=null&&idx>=0&&idx<messages.length){
			PowerString str = messages[idx];
			if (str!=null){
				int h = str.getHeight();
				if (h>=lineHeight){
					lineHeight = h;
				}
				return lineHeight;
			} 
		}
		return 0 ;
	}
	
	/**
	 * 取出所有的行的合法高度
	 * 
	 * @param lineHeight 最小行高
	 * @return 所有行的总高度
	 */
	private int countTotalLineHeight(int lineHeight){
		int h = 0;
		if (messages!=null){
			for (int i = 0;i < messages.length;++i){
				h += getTextHeightByIndex(i,lineHeight);
			}
		}
		return h;
	}
	
	/**
	 * 取出第一页刚好放完的文字的高度
	 * 
	 * @param lineHeight 最小行高
	 * @return 取出第一页刚好放完的文字的高度
	 */
	private int getFirstPageFullHeight(int lineHeight,int h){
		if (messages!=null){
			int totalH = 0 ,tmp;
			for (int i = 0;i < messages.length;++i){
				tmp = getTextHeightByIndex(i,lineHeight);
				if (totalH+tmp>h){
					return totalH;
				}else{
					totalH+=tmp;
				}
			}
		}
		return h;
	}
	
	/**
	 * 取出分页后的相附信息，共总页数及每页边理坐标,注意是在有滚动条之下计算的。
	 * 
	 * @param lineHeight 最小行高
	 */
	private void initPage(int lineHeight){
		totalPage = 1;
		piePageHeight = new Vector(); 
		if (messages!=null){
			int totalH = 0,tmp; 
			for (int i = 0;i < messages.length;++i){
				tmp = getTextHeightByIndex(i,lineHeight); 
				if (totalH+tmp>displayHeight){
					totalPage++;
					piePageHeight.addElement(new Integer(totalH));
					totalH = tmp;
				}else{
					totalH+=tmp;
				}
			}
		}
	}
	
	/**
	 * 更新yOffset
	 * 
	 * @param lineHeight 最小行高
	 * @param isDown true 时向上回退一行, false 时向下前进一行
	 */
	private final void updateOffsetY(int lineHeight,boolean isDown){
		if (messages!=null){
			int yShow=-offsetY,tmpH,h1 = 0,visibleH;
			for (int i = 0;i < messages.length;++i){ 
				tmpH = getTextHeightByIndex(i,lineHeight);
				h1 += tmpH;
				if ((visibleH=h1-yShow)>0){
					if (isDown){
						if (visibleH==tmpH){
							yShow-=getTextHeightByIndex(i-1,lineHeight);
						}else{
							yShow-=tmpH-visibleH;
						}
						if (yShow<0){
							yShow=0;
						}
					}else{
						yShow+=visibleH;
						if (yShow>numTotalOffsetHeight){
							yShow=numTotalOffsetHeight;
						}
					}
					break;
				} 
			} 
			offsetY = -yShow;
		}
	} 
}
