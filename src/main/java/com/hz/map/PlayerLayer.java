/*
 * Draws the actor layer one grid row at a time, so scenery and actors on lower rows cover those
 * above. fromBytes sorts scenery entries into per-row arrays keyed by bottom y / 24. draw walks
 * the visible rows plus five extra below, drawing each row's scenery first; in the foreground pass
 * it also draws other players, NPCs and finally the own player on rows up to mapEndGy. All actor
 * data comes from shared GameWorld state, and one draw call shows at most 20 non-hidden players.
 */
package com.hz.map;

import com.hz.actor.Mercenary;
import com.hz.actor.Model;
import com.hz.actor.NPC;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.main.GameView;
import com.hz.main.GameWorld;
import com.hz.sprite.GameSprite;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PlayerLayer extends MapLayer
{
	/** 玩家显示设置限制 */
	private static final byte	MAX_PLAYER_SHOW					= 20;
	private static final byte	SHOW_SIMPLE_PLAYER_GRID			= 72;	// 3格
	/**
	 * A negative transform marks an entry as an animated map sprite instead of a static image; -1
	 * also switches the sprite to rotated, while other negative values leave its rotation
	 * untouched.
	 */
	public static final int		MAP_SPRITE_ROTATE_YES			= -1;
	public static final int		MAP_SPRITE_ROTATE_NO			= -2;

	/**
	 * Per-row arrays indexed [grid row][entry]: centre x and bottom y in pixels, an index into
	 * map.mapImages or, for negative transforms, into mapSprites.
	 */
	public short[][]			centerXs						= null;
	public short[][]			bottomYs						= null;
	public short[][]			imagesIndex						= null;
	public byte[][]				transforms						= null;
	/**
	 * fromBytes only allocates this array and records the IDs in mapSpriteIDList; a null slot is
	 * skipped when drawing.
	 */
	public GameSprite[]			mapSprites						= null;
	public short[]				mapSpriteIDList					= null;

	/** 用于绘制从自身偏离的多少个格子 */
	private static final byte	DRAW_GRID_Y_OFFSET				= 5;
	public PlayerLayer(GameMap map)
	{
		super(4, map);
	}

	private static final boolean isShowOtherPlayer(Model model)
	{
		boolean result = false;
		Model curPlayer = GameWorld.myPlayer;
		if (model != null && curPlayer != null)
		{
			// The first matching setting wins: bit 16777216 hides every other player, and bit
			// 8388608 shows them all regardless of distance.
			if (curPlayer.isSettingBit(16777216))
			{
				return result;
			}
			else if(curPlayer.isSettingBit(8388608)){
				result = true;
				return result;
			}
			int offX = Math.abs(curPlayer.getPx() - model.getPx());
			int offY = Math.abs(curPlayer.getPy() - model.getPy());
			// Otherwise a player is shown only within 72 pixels on both axes; an x gap of 80
			// pixels hides it.
			if (offX > SHOW_SIMPLE_PLAYER_GRID || offY > SHOW_SIMPLE_PLAYER_GRID)
			{
				return result;
			}
			result = true;
		}
		return result;
	}

	@Override
	public void draw(Graphics g, int panelXStart, int panelY, int panelWidth, int panelHeight,
			boolean isForeground)
	{
		Player curPlayer = GameWorld.myPlayer;
		int startYIndex = map.mapStartGy;
		// Extra rows below the view are included because scenery is anchored at its bottom and may
		// reach up into the view from rows that are not visible.
		int endYIndex = map.mapEndGy + DRAW_GRID_Y_OFFSET;

		// Clamps to the last row so imagesIndex[y] in drawRowObjecct stays in bounds.
		if (endYIndex >= map.mapRows)
		{
			endYIndex = map.mapRows - 1;
		}

		int startXIndex = map.mapStartGx;
		int endXIndex = map.mapEndGx;
		int playerCount = 0;
		int foreGroundY = 0;
		if (isForeground)
		{
			foreGroundY = GameView.topImgHeight;
		}
		for (int y = startYIndex; y <= endYIndex; y++)
		{
			//建筑物
			drawRowObjecct(g, y, panelXStart, panelY, panelWidth, panelHeight, foreGroundY);
			// The background pass and the extra rows past mapEndGy draw only scenery; actors
			// appear only in the foreground pass.
			if (!isForeground || y >= map.mapEndGy + 1)
			{
				continue;
			}

			Enumeration en = GameWorld.otherModels.elements();
			while (en.hasMoreElements())
			{
				Model tmpModel = (Model) en.nextElement();
				if (tmpModel == null)
				{
					continue;
				}
				// 一定范围内绘制
				int tx = tmpModel.getGx();
				if (tx < startXIndex || tx > endXIndex || tmpModel.getGy() != y)
				{
					continue;
				}

				/** 小屏幕规则 */
				if (Model.isSameTeam(tmpModel, GameWorld.myPlayer)
						|| (playerCount < MAX_PLAYER_SHOW && isShowOtherPlayer(tmpModel) && NPC
								.isPlayerSHow(tmpModel)))
				{
					playerCount++;
				}
				else
				{
					continue;
				}
				drawPlayerModel(g, panelXStart, panelY, tmpModel, false);
			}

			NPC[] npcList = GameWorld.getNPCList();
			if (npcList != null)
			{
				for (int n = 0; n < npcList.length; n++)
				{
					if (npcList[n] == null)
					{
						continue;
					}
					// 一定范围内绘制
					int nx = npcList[n].getGx();

					if (nx < startXIndex || nx > endXIndex || npcList[n].getGy() != y)
					{
						continue;
					}
					drawModel(g, panelXStart, panelY, npcList[n], false);
				}
			}

			// The own player is drawn last in its row, so it covers other actors standing on the
			// same row.
			if (curPlayer.getGy() == y)
			{
				//自身球员绘画
				drawPlayerModel(g, panelXStart, panelY, curPlayer, true);
			}
		}
	}

	private static final void drawPlayerModel(Graphics g, int startX, int startY, Model model,
			boolean isSelf)
	{
		// Mercenaries are drawn before their owner and so appear behind it.
		Model[] mers = model.getMerList();
		if (mers != null && mers.length > 0)
		{
			for (int j = 0; j < mers.length; j++)
			{
				if (mers[j] == null)
				{
					continue;
				}
				drawModel(g, startX, startY, mers[j], isSelf);
			}
		}
		Model pet = model.getPet();
		if (pet != null && !model.isTabStatus(256))
		{
			// Between owner and pet, the one with the greater py (further down the screen) is
			// drawn second, so it appears in front. A pet is not drawn while tab status 256 is
			// set.
			if (pet.getPy() > model.getPy())
			{
				drawModel(g, startX, startY, model, isSelf);
				drawModel(g, startX, startY, pet, isSelf);
			}
			else
			{
				drawModel(g, startX, startY, pet, isSelf);
				drawModel(g, startX, startY, model, isSelf);
			}
		}
		else
		{
			drawModel(g, startX, startY, model, isSelf);
		}
	}

	private static final void drawModel(Graphics g, int startX, int startY, Model model, boolean isSelf)
	{
		// The anchor is the bottom centre of the model's 24-pixel cell; for example, px = 48 and
		// startX = -10 give x = 50.
		int x = model.getPx() + startX + 24 / 2;
		int y = model.getPy() + startY + 24;
		if (model instanceof NPC)
		{
			NPC npc = (NPC) model;
			if (!npc.isVisible())
			{
				return;
			}
			GameSprite npcSprite = model.getPlayerSprite();
			int modelVisibleHeight = 0;
			// Without a sprite, type-1 NPCs draw nothing, and others draw GameView.defaultNpcImg
			// only when tab status 65536 is set.
			if (npcSprite == null)
			{
				if (npc.npcType == 1)
				{
					return;
				}
				if (npc.isTabStatus(65536))
				{
					Image img = GameView.defaultNpcImg;
					if (img == null)
					{
						return;
					}
					Utilities.drawGameImage(g, img, x, y, Graphics.BOTTOM | Graphics.HCENTER);
					modelVisibleHeight = img.getHeight();
				}
				else
				{
					return;
				}
			}
			else
			{
				npcSprite.draw(g, x, y);
				modelVisibleHeight = npcSprite.getHeight();
			}
			// y moves up by the drawn height so the name and sign sit just above the figure.
			y -= modelVisibleHeight;
			String name = model.getName();
			if (name != null && !name.equals(""))
			{
				if (npc.npcType == 1)
				{
					/**怪物名称的颜色区别*/
					GameView.drawSimpleBorderString(g, 0x150F0F, 0xFF1200, name, x, y,
							Graphics.BOTTOM | Graphics.HCENTER);
				}
				else
				{// 完全边框
					GameView.drawBorderString(g, 0, 0x1CFFFC, name, x, y,
							Graphics.BOTTOM | Graphics.HCENTER);
				}
			}
			GameView.drawNPCSign(g, npc, x, y);
			if(npc.welcomeFrame!=null){
				npc.welcomeFrame.doUpdate(x, y, 2);
			}
			
		}
		else if (!model.isTabStatus(524288))
		{
			GameSprite playerSprite = model.getPlayerSprite();
			if (playerSprite == null || !playerSprite.isSpriteVisible())
			{
				return;
			}
			playerSprite.draw(g, x, y);
			if(!(model instanceof Mercenary)){
				int height = playerSprite.getHeight();
				drawModelName(g, model, x, y - height, isSelf);
				drawModelIcon(g, model, x, y - height, height, playerSprite.getRotate());
			}
		}
	}

	private static final void drawModelIcon(Graphics g, Model model, int x, int y, int height,boolean rotate)
	{
		// y is the head top here, so the mode-1 stall image is centred at the feet (y + height)
		// and mirrored with the sprite's rotation; modes 50 to 52 put the fight image's top edge
		// at the head top.
		switch (model.getMode())
		{
		case 1:
			Utilities.drawGameImage(g, GameView.stallImg, x, y + height, Graphics.HCENTER | Graphics.VCENTER,rotate?1:0);
			break;
		case 50:
		case 51:
		case 52:
			Utilities.drawGameImage(g, GameView.fightImg, x, y, Graphics.HCENTER | Graphics.TOP);
			break;
		}
	}

	private static final void drawModelName(Graphics g, Model model, int x, int y, boolean isSelf)
	{
		// Names are never drawn for the own player, and are hidden for everyone while setting bit
		// 2097152 is on.
		if (!isSelf && model.getName() != null&&!GameWorld.myPlayer.isSettingBit(2097152))
		{
			if(model.isShopMode()){
				GameView.drawBorderString(g, 0xFF630E, 0xFFFFFF, model.shopName, x, y,
						Graphics.HCENTER | Graphics.BOTTOM);
			}else{
				// With setting bit 1048576 the name gets a full border, and any title goes one
				// font height above it.
				if (GameWorld.myPlayer.isSettingBit(1048576))
				{
					 GameView.drawBorderString(g, 0x504F4F, 0xFFFFFF,model.getName(), x, y,
							 Graphics.HCENTER | Graphics.BOTTOM);
	 				String title = model.getTitle();
					if (!Tool.isNullText(title))
					{
						 GameView.drawBorderString(g, 0, 0xFF00F6,title, x, y - Utilities.FONT_HEIGHT, Graphics.HCENTER | Graphics.BOTTOM);
					}
				}
				else
				{
					GameView.drawSimpleBorderString(g, 0x504F4F, 0xFFFFFF,
							model.getName(), x, y, Graphics.HCENTER | Graphics.BOTTOM);
				}
			}
		}
	}

	/** 横向摆设物体 */
	private final void drawRowObjecct(Graphics g, int y, int panelXStart, int startY, int panelWidth,
			int panelHeight, int foreGroundY)
	{
		// A map with tag 4 draws no scenery from this layer at all.
		if(map.isTag((byte) 4)){
			return;
		}
		// W is the bottom edge and H the right edge of the visible band, despite their names.
		final int W = foreGroundY + panelHeight;
		final int H = 0 + panelWidth;
		short[] rowImagesIndex = imagesIndex[y];
		byte[] rowImagesTransform = transforms[y];
		GameSprite mapSprite = null;
		Image img = null;

		for (int i = 0; i < rowImagesIndex.length; i++)
		{
			int imageIndex = rowImagesIndex[i];
			byte transform = rowImagesTransform[i];
			int startX = centerXs[y][i] + panelXStart;
			int startYCoord = bottomYs[y][i] + startY;

			if (transform < 0)
			{
				mapSprite = mapSprites[imageIndex];
				if (mapSprite == null)
				{
					continue;
				}
				if (transform == MAP_SPRITE_ROTATE_YES)
				{
					mapSprite.setRotate(true);
				}
				mapSprite.action();
				mapSprite.draw(g, startX, startYCoord);
			}
			else
			{
				img = map.mapImages[imageIndex].getImage();
				if (img == null)
				{
					continue;
				}
				int halfW = img.getWidth() >> 1;
				int imageH = img.getHeight();
				// Culling uses the centre x plus or minus half the width and the bottom anchor;
				// sprites above are drawn without culling.
				if (startX + halfW <= 0 || startX - halfW >= H || startYCoord <= foreGroundY
						|| startYCoord - imageH >= W)
				{
					continue;
				}
				Utilities.drawGameRegion(g, img, 0, 0, img.getWidth(), img.getHeight(), transform,
						startX, startYCoord, Graphics.HCENTER | Graphics.BOTTOM);
			}
		}
	}

	@Override
	public void fromBytes(DataInputStream in) throws IOException
	{
		// Stream layout: a byte sprite count and that many short sprite IDs, then a short entry
		// count and 6 bytes per entry (x, y, image index byte, transform byte).
		byte spriteCount = in.readByte();
		mapSprites = new GameSprite[spriteCount];
		mapSpriteIDList = new short[spriteCount];
		for (int i = 0; i < spriteCount; i++)
		{
			short spriteID = in.readShort();
			mapSpriteIDList[i] = spriteID;
		}
		short len = in.readShort();
		short[] tmpXs = new short[len];
		short[] tmpYs = new short[len];
		short[] imagesIndex = new short[len];
		byte[] transforms = new byte[len];

		for (int i = 0; i < len; i++)
		{
			tmpXs[i] = in.readShort();
			tmpYs[i] = in.readShort();
			imagesIndex[i] = Tool.byte2short(in.readByte());
			transforms[i] = in.readByte();
		}

		// Relies on map.mapRows already being set. Rows are computed by integer division, so a
		// bottom y of 100 lands in row 4; entries whose row falls outside 0 to mapRows - 1 are
		// dropped.
		int yCount = map.mapRows;
		centerXs = new short[yCount][];
		bottomYs = new short[yCount][];
		this.imagesIndex = new short[yCount][];
		this.transforms = new byte[yCount][];
		// 计算Y
		for (int y = 0; y < yCount; y++)
		{
			int count = 0;
			for (int i = 0; i < len; i++)
			{
				if (tmpYs[i] / 24 == y)
				{
					count++;
				}
			}
			centerXs[y] = new short[count];
			bottomYs[y] = new short[count];
			this.imagesIndex[y] = new short[count];
			this.transforms[y] = new byte[count];
		}
		for (int y = 0; y < yCount; y++)
		{
			int curIndex = 0;
			for (int i = 0; i < len; i++)
			{
				if (tmpYs[i] / 24 == y)
				{
					centerXs[y][curIndex] = tmpXs[i];
					bottomYs[y][curIndex] = tmpYs[i];
					this.imagesIndex[y][curIndex] = imagesIndex[i];
					this.transforms[y][curIndex] = transforms[i];
					curIndex++;
				}
			}
		}
	}
	

	@Override
	public void drawSmallMap(Graphics g)
	{

	}

}
