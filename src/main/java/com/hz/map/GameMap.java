/*
 * Parses a tile map from a compressed byte stream and holds its blocking bitmap, tile caches and
 * drawing layers. It renders the map each frame through a wrap-around back buffer that only
 * repaints the columns and rows the camera has scrolled onto. It also provides grid path search,
 * arrow sprites along a found path, a minimap built from the blocking bits, and an escort UI that
 * replaces all map drawing while it is set. The camera offsets and screen sizes are static fields
 * shared by every instance. A map is expected to go through loadLocalMap or loadMap, then init,
 * before draw is called each frame.
 */
package com.hz.map;

import com.hz.actor.Model;
import com.hz.actor.NPC;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.core.Escort;
import com.hz.core.Mission;
import com.hz.core.NewEscort;
import com.hz.gui.GContainer;
import com.hz.gui.GWidget;
import com.hz.image.GameImage;
import com.hz.image.ImageSet;
import com.hz.main.GameCanvas;
import com.hz.main.GameView;
import com.hz.main.GameWorld;
import com.hz.main.ResourceHandler;
import com.hz.main.WorldMessage;
import com.hz.main.WorldPanel;
import com.hz.net.GZIP;
import com.hz.sprite.GameSprite;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameMap
{
	public static final int TILES_NONE = 255;

	/**
	 * Screen position of the minimap's top-left corner; stays -1 until initSmallMapWidth has run.
	 */
	private static int						MAP_X												= -1;
	private static int						MAP_Y												= -1;
	/**
	 * Each map cell becomes a block of this many pixels across and down in the minimap image.
	 */
	protected static final int				SMALL_MAP_SMAPLING_WIDTH							= 2;
	protected static final int				SMALL_MAP_SMAPLING_HEIGHT							= 2;
	/**
	 * Cells are 24 by 24 pixels, so the half width is 12 and the half-half width is 6.
	 */
	public static final int					GRID_WIDTH											= 24;
	public static final int					GRID_HALF_WIDTH										= GRID_WIDTH / 2;
	public static final int					GRID_HALF_HALF_WIDTH								= GRID_HALF_WIDTH / 2;
	public static final int					GRID_HEIGHT											= 24;
	public static final int					GRID_HALF_HEIGHT									= GRID_HEIGHT / 2;
	public static final int					NPC_WIDTH											= 36;
	public static final int					NPC_HEIGHT											= 50;
	/**
	 * These values match the transform constants of the MIDP Sprite class; ROT90, ROT270 and their
	 * mirrored forms swap a tile's width and height.
	 */
	public static final int					TRANS_NONE											= 0;
	public static final int					TRANS_ROT90											= 5;
	public static final int					TRANS_ROT180										= 3;
	public static final int					TRANS_ROT270										= 6;
	public static final int					TRANS_MIRROR										= 2;
	public static final int					TRANS_MIRROR_ROT90									= 7;
	public static final int					TRANS_MIRROR_ROT180									= 1;
	public static final int					TRANS_MIRROR_ROT270									= 4;
	/**
	 * Minimap display modes returned by getSettingMap.
	 */
	private static final byte				MAP_SIMPLE											= 0;
	private static final byte				MAP_ALL												= 1;
	private static final byte				MAP_OFF												= 2;
	/**
	 * Modes passed to drawLayers; DRAW_BATTLE_BUFFER uses the raw offsets, while the other modes
	 * use the offsets shifted by the top bar.
	 */
	private static final byte				DRAW_MAP_CLOSE										= 1;
	private static final byte				DRAW_NORMAL_MAP										= 2;
	private static final byte				DRAW_BATTLE_BUFFER									= 3;
	// 是否初始化
	public static final byte				TAG_IS_INIT											= 1;
	/**
	 * Each tag is one bit of tagValue, so several can be on at once and are switched with setTag
	 * and tested with isTag.
	 */
	public static final byte				TAG_FORCE_PAINT										= 1 << 1;
	public static final byte				TAG_MAP_IMG_OFF										= 1 << 2;
	public static final byte				TAG_MAP_STAGE_INIT									= 1 << 3;
	/**
	 * Inclusive range of grid cells on screen, computed by updateRectange and read by drawOFFMap.
	 */
	protected int							mapStartGx, mapEndGx;
	protected int							mapStartGy, mapEndGy;
	/**
	 * Slot indexes into the int[MAX_INDEX] nodes that findPath keeps in its open and closed
	 * tables.
	 */
	public static final int					INDEX_X												= 0;
	public static final int					INDEX_Y												= 1;
	public static final int					INDEX_COST											= 2;
	public static final int					INDEX_DIR											= 3;
	public static final int					MAX_INDEX											= 4;
	// 屏幕宽度
	public static int						screenWidth;
	/**
	 * The static screen sizes are set by initGameMapData; the height excludes the top and bottom
	 * bar images, and the C fields hold half of each size.
	 */
	public static int						screenWidthC;
	// 屏幕高度
	public static int						screenHeight;
	public static int						screenHeightC;
	/**
	 * Camera offsets added to map pixel positions to get view positions; offsetTopY also adds the
	 * top bar height so results are screen coordinates.
	 */
	public static int						offsetX;
	public static int						offsetY;
	public static int						offsetLeftX;
	public static int						offsetTopY;
	/**
	 * Offsets the back buffer was last brought up to date with; draw compares them with the
	 * current ones to decide whether to scroll the buffer.
	 */
	public static int						oldOffsetX;
	public static int						oldOffsetY;
	int										mapID;

	/**
	 * m_bbx and m_bby are the ring slots in the back buffer that hold map column m_x and map row
	 * m_y, the top-left cell currently buffered.
	 */
	public int								m_bbx, m_bby;
	public int								m_x, m_y;

	// 方向箭头
	public Vector							arrowGuideList										= new Vector();
	// 地图名
	public String							name												= "";

	/**
	 * Minimap image, plus the padding in pixels between its edge and the first cell.
	 */
	private Image							smallMap											= null;
	private int								mapSpaceX											= 0;
	private int								mapSpaceY											= 0;
	/**
	 * Size in cells, and in pixels at 24 pixels per cell.
	 */
	public int								mapRows, mapColumns;
	protected int							mapWidth, mapHeight;

	/**
	 * Visit marks indexed [row][column]: -1 means not yet queued, 1 means already queued or
	 * expanded in the current search.
	 */
	public byte[][]							searchStep;
	/**
	 * Net number of cells scrolled horizontally and vertically by the last updateMapBuffer call.
	 */
	public int								m_mov_x, m_mov_y;
	// 图片序号的缓存
	protected short[]						tileMapImgIndexs;
	// 坐标缓存
	protected short[]						tileCoordXs;
	/**
	 * Together with the image index and transform arrays, these are indexed by the same tile slot
	 * and are filled by fromTileSetBytes.
	 */
	protected short[]						tileCoordYs;
	// 图片变换的缓存
	protected byte[]						tileTransforms;
	/**
	 * One entry per image listed in the map data, each loaded lazily by loadMapPalette or copied
	 * over by copyOldImage.
	 */
	protected GameImage[]					mapImages;
	/**
	 * One bit per cell in row-major order, 32 cells per int; a set bit marks the cell as blocked.
	 */
	private int[]							crossData;
	/**
	 * Layers below playerLayerIndex are baked into the back buffer; the player layer and those
	 * above it are drawn fresh each frame.
	 */
	private MapLayer[]						layers;
	/**
	 * Bit set of the TAG_ flags.
	 */
	private byte							tagValue;
	byte									playerLayerIndex;
	// 背后临时画面 begin
	public Image							m_bbImage											= null;
	public Graphics							m_bbGraphics										= null;
	public boolean[]						m_bbColRepaint										= null;
	public boolean[]						m_bbRowRepaint										= null;
	public int								m_bbNumCols											= 0;
	public int								m_bbNumRows											= 0;
	public int								m_bbWidth											= 0;
	public int								m_bbHeight											= 0;
	public int								m_bbScreenWidth										= 0;
	public int								m_bbScreenHeight									= 0;
	// 背后临时画面 end
	public byte[]							nextSearchPosX;
	public byte[]							nextSearchPosY;
	/**
	 * Width of the square minimap viewport; replaced by the widget width when initSmallMapWidth
	 * finds one.
	 */
	public static int						SMALL_SHOW_MAP_WIDTH								= 30;
	protected static final int				SMALL_MAP_SCALE										= 12;
	private static final int				SMALL_MAP_SPACE										= 2;

	public void setTag(byte tag, boolean isTrue)
	{
		if (isTrue) {
			tagValue |= tag;
		} else {
			tagValue &= ~tag;
		}
	}

	public boolean isTag(byte tag)
	{
		return (tagValue & tag) != 0;
	}

	/**
	 * While this is non-null, draw shows only this UI, and the handleEscort methods route input to
	 * it.
	 */
	private UIHandler	escortUI	= null;

	public UIHandler getEscortUI()
	{
		return escortUI;
	}

	public void setMapID(int mapID)
	{
		this.mapID = mapID;
	}

	public int getMapID()
	{
		return this.mapID;
	}

	/**
	 * True for the four transforms that turn a tile by 90 or 270 degrees, where the tile's rows
	 * and columns trade places.
	 */
	private final boolean isRotateRowColumn(byte trans)
	{
		if (trans == TRANS_MIRROR_ROT90 || trans == TRANS_MIRROR_ROT270 ||
			trans == TRANS_ROT90 || trans == TRANS_ROT270) {
			return true;
		}
		return false;
	}

	/**
	 * Cells outside the map are never passable; with no blocking data every cell is; otherwise the
	 * cell's bit decides. For example, with 50 columns, cell (3,2) is index 103, which is word 3,
	 * bit 7.
	 */
	public boolean isCanPass(int panelX, int panelY)
	{
		boolean flag = false;
		if (crossData == null) {
			flag = true;
		} else {
			if (panelX < 0 || panelY < 0 || panelX >= mapColumns || panelY >= mapRows) {
				return false;
			} else {
				int gridIndex = panelY * mapColumns + panelX;
				// 每个int存放32个格子的阻挡位
				int tempIndex = gridIndex >> 5;
				if (tempIndex < 0 || tempIndex >= crossData.length) {
					flag = true;
				} else {
					int temp = 1 << (gridIndex & 31);
					if ((temp & crossData[tempIndex]) == 0) {
						flag = true;
					}else{
						flag = false;
					}
				}
			}
		}
		return flag;
	}

	/**
	 * Returns null unless the index recorded while parsing points at a real PlayerLayer.
	 */
	public PlayerLayer getPlayerLayer()
	{
		if (layers == null) { return null; }
		if (playerLayerIndex < 0 || playerLayerIndex >= layers.length) { return null; }
		MapLayer layer = (MapLayer) layers[playerLayerIndex];
		if (layer == null || !(layer instanceof PlayerLayer)) { return null; }
		return (PlayerLayer) layer;
	}

	/**
	 * searchStep must already be sized by fromBytes; every cell is reset to unvisited before a new
	 * search.
	 */
	public void clearSearchTable()
	{
		for (int i = 0; i < mapColumns; i++)
			for (int j = 0; j < mapRows; j++) {
				searchStep[j][i] = -1;
			}
	}

	/**
	 * 地图初始化
	 */
	public static void initGameMapData()
	{
		// Must run before any map is used, because the visible range, buffer sizes and camera
		// clamping all read these static sizes.
		screenWidth = GameCanvas.SCREEN_WIDTH;
		screenHeight = GameCanvas.SCREEN_HEIGHT - GameView.topImgHeight - GameView.bottomImgHeight;
		screenWidthC = screenWidth >> 1;
		screenHeightC = screenHeight >> 1;
	}

	/**
	 * 地图逻辑
	 */
	public void logic()
	{}

	/**
	 * 生成寻路的方向箭头
	 */
	public void makeArrowGuide(Model model, int sGX, int sGY, int eGX, int eGY, int interval)
	{
		// With a step of GRID_WIDTH, the search moves one cell at a time; WorldPanel then turns
		// the direction list into pixel moves relative to the model.
		Vector path = GameWorld.gameMap.findPath(sGX, sGY, eGX, eGY, GRID_WIDTH);
		path = WorldPanel.changeDirMoveVectorToPixelMove(model, 6, path);
		if (path == null) { return; }
		arrowGuideList = new Vector();
		// A single template sprite is cloned for each arrow, so all arrows share its animation
		// data.
		GameSprite temp = GameSprite.createSprite(1221);
		int x = model.getPx();
		int y = model.getPy();
		int count = 0;
		for (int i = 0; i < path.size(); i++) {
			// Each entry packs a pixel delta read back through Tool; casting to short restores
			// negative deltas, and the running sum gives each step's absolute position.
			int data = ((Integer) path.elementAt(i)).intValue();
			int dx = (short) Tool.getXKey(data);
			int dy = (short) Tool.getYKey(data);
			x += dx;
			y += dy;
			// Only every (interval+1)-th step gets an arrow: with interval 2, count goes 1, 2,
			// then resets, so steps 2, 5, 8 and so on are marked.
			if (count >= interval) {
				count = 0;
			} else {
				count++;
				continue;
			}
			byte direction = WorldPanel.getDirByMovePixels((short) dx, (short) dy, true);
			// Direction 8 gets no arrow.
			if (direction == 8) {
				continue;
			}
			GameSprite sprite = GameSprite.cloneSprite(temp);
			// The direction picks the sprite animation, and for some directions also turns on
			// rotation.
			switch (direction) {
			case 0:
				sprite.setRotate(true);
				sprite.setCurAnimation(3);
				break;
			case 1:
				sprite.setCurAnimation(3);
				break;
			case 2:
				sprite.setCurAnimation(2);
				break;
			case 3:
				sprite.setCurAnimation(4);
				break;
			case 4:
				sprite.setRotate(true);
				sprite.setCurAnimation(1);
				break;
			case 5:
				sprite.setCurAnimation(0);
				break;
			case 6:
				sprite.setCurAnimation(1);
				break;
			case 7:
				sprite.setRotate(true);
				sprite.setCurAnimation(0);
				break;
			}
			sprite.setSpritePosition(x, y);
			arrowGuideList.addElement(sprite);
		}
	}

	/**
	 * Arrows are drawn at the map offsets, and each arrow is advanced one animation step per call.
	 */
	private final void drawArrowGuide(Graphics g)
	{
		if (arrowGuideList == null) { return; }
		int size = arrowGuideList.size();
		if (size <= 0) { return; }
		Player player = GameWorld.myPlayer;
		if (player == null) { return; }
		GameSprite last = (GameSprite) arrowGuideList.elementAt(size - 1);
		if (last == null) { return; }
		// Once the player's grid-sized box overlaps a cell-sized box centred on the last arrow,
		// the guide is treated as reached and dropped.
		if (Tool.isColliding(player.getPx(), player.getPy(), GRID_WIDTH, GRID_WIDTH, last.spriteX - GRID_WIDTH / 2,
				last.spriteY - GRID_WIDTH / 2, GRID_WIDTH, GRID_WIDTH)) {
			arrowGuideList = null;
			return;
		}
		GameSprite sp;
		for (int i = 0; i < size; i++) {
			sp = (GameSprite) arrowGuideList.elementAt(i);
			if (sp == null) {
				continue;
			}
			sp.action();
			sp.draw(g, offsetLeftX, offsetTopY);
		}
	}

	// 设置摄相机跟着某个玩家
	public void setCameraToPlayer(Player player)
	{
		// Tool.getOffsetValue works out each axis offset from the player position, the map size
		// and the screen size. The visible range is refreshed even when player is null, using the
		// current offsets.
		if (player != null) {
			setPos(Tool.getOffsetValue(player.getPx(), mapWidth, screenWidth, screenWidthC),
					Tool.getOffsetValue(player.getPy(), mapHeight, screenHeight, screenHeightC));
		}
		updateRectange(offsetX, offsetY);
	}

	/**
	 * 获得渲染格子区域
	 */
	private final void updateRectange(int offX, int offY)
	{
		// 获得开始网格位置x
		mapStartGx = -offX / GRID_WIDTH;
		// Offsets are zero or negative while the map is scrolled. For example, with offX -100 and
		// a 240 pixel screen, the range runs from cell 100/24 = 4 to (240+100-1)/24 = 14, then is
		// clamped to the map.
		if (mapStartGx < 0) {
			mapStartGx = 0;
		}
		// 获得结束网格位置x
		mapEndGx = (screenWidth - offX - 1) / GRID_WIDTH;
		if (mapEndGx >= mapColumns) {
			mapEndGx = mapColumns - 1;
		}
		// 获得开始网格位置y
		mapStartGy = -offY / GRID_HEIGHT;
		if (mapStartGy < 0) {
			mapStartGy = 0;
		}
		// 获得结束网格位置y
		mapEndGy = (screenHeight - offY - 1) / GRID_HEIGHT;
		if (mapEndGy >= mapRows) {
			mapEndGy = mapRows - 1;
		}
	}

	public static void setPos(int dx, int dy)
	{
		// The offsets are static, so moving the camera affects every map instance.
		offsetX = dx;
		offsetY = dy;
		offsetLeftX = offsetX;
		offsetTopY = offsetY + GameView.topImgHeight;
	}

	/**
	 * The stream holds a total slot count, then a tileset count, then an id, transform, width and
	 * height (in cells) for each tileset; each tileset is expanded into width*height slots. Any
	 * exception stops filling and leaves the arrays as far as they got.
	 */
	private final void fromTileSetBytes(DataInputStream dis)
	{
		try {
			// 读取图片数量
			short tiles = Tool.byte2short(dis.readByte());
			// 1.读取tileSet的数量
			int tileSet_size = dis.readUnsignedByte();
			// 2.定义存放tileset的ID缓存
			short[] tileset_IDs = new short[tileSet_size];
			// 3.定义存放tileset的Transform缓存
			byte[] tileset_Transforms = new byte[tileSet_size];
			// 4.定义存放tileset的width缓存
			byte[] tileset_widths = new byte[tileSet_size];
			// 5.定义存放tileset的height缓存
			byte[] tileset_heights = new byte[tileSet_size];
			// 5.读取并存放tileset的相关数据
			for (int i = 0; i < tileSet_size; i++) {
				// Each tileset record is read in the order id, transform, width, height.
				tileset_IDs[i] = Tool.byte2short(dis.readByte());
				tileset_Transforms[i] = dis.readByte();
				tileset_widths[i] = dis.readByte();
				tileset_heights[i] = dis.readByte();
			}
			// 6.定义tiles_id缓存
			tileMapImgIndexs = new short[tiles];
			// 7.定义图片的坐标缓存
			tileCoordXs = new short[tiles];
			tileCoordYs = new short[tiles];
			// 8.定义存放图片的变换缓存
			tileTransforms = new byte[tiles];
			// 9.读取TileSet具体图片数据
			int j = 0;
			// The slot counter j runs across all tilesets, so slots are numbered in tileset order.
			for (int i = 0; i < tileset_IDs.length; i++) {
				// 9.1取出TileSet中图片的宽和高（几个单元格）
				byte tile_width = tileset_widths[i];
				byte tile_height = tileset_heights[i];
				int totalGrid = tile_height * tile_width;
				// 9.2取出tileSet的ID和Transform
				short tileID = tileset_IDs[i];
				byte tileTransform = tileset_Transforms[i];
				// Without rotation, a 2-wide, 3-high tileset gives offsets (0,0), (24,0), (0,24),
				// (24,24), (0,48), (24,48). With a rotating transform the stride becomes the
				// height of 3, giving (0,0), (24,0), (48,0), (0,24), and so on.
				for (int z = 0; z < totalGrid; z++) {
					// 设置ID
					tileMapImgIndexs[j] = tileID;
					// 设置图片的坐标
					if (isRotateRowColumn(tileTransform)) {
						tileCoordXs[j] = (short) ((z % tile_height) * GRID_WIDTH);
						tileCoordYs[j] = (short) ((z / tile_height) * GRID_HEIGHT);
					} else {
						tileCoordXs[j] = (short) ((z % tile_width) * GRID_WIDTH);
						tileCoordYs[j] = (short) ((z / tile_width) * GRID_HEIGHT);
					}
					// 设置图片的Transform
					tileTransforms[j] = tileTransform;
					j++;
				}
			}
		} catch (Exception e) {}
	}

	/**
	 * Reads "/map/<id>.m", or "/map/<id>_mini.m" for the brief form, and inflates it. If inflating
	 * throws, the raw bytes are parsed as they are; a parse failure returns null.
	 */
	public static GameMap loadLocalMap(int mapID, boolean isBrief)
	{
		String path = "/map/" + mapID;
		if (isBrief) {
			path += "_mini.m";
		} else {
			path += ".m";
		}
		byte data[] = Utilities.getFileByte(path);
		try {
			data = GZIP.inflate(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		GameMap map = GameMap.loadMap(new DataInputStream(new ByteArrayInputStream(data)));
		if (map != null) {
			map.setMapID(mapID);
		}
		return map;
	}

	/**
	 * The order matters: images get their palettes before the back buffer is filled from them, and
	 * only then is the stage marked as initialised.
	 */
	public void init()
	{
		loadMapPalette();
		initMapBuffer();
		setTag(TAG_MAP_STAGE_INIT, true);
	}

	/**
	 * 设置地图调色图
	 */
	public void loadMapPalette()
	{
		// When the player's setting bit is on, no images are loaded and the map is drawn in the
		// flat passability style instead.
		if (mapImages == null) { return; }
		if (GameWorld.myPlayer != null && GameWorld.myPlayer.isSettingBit(67108864)) {
			setTag(TAG_MAP_IMG_OFF, true);
		} else {
			int num = mapImages.length;
			for (int i = 0; i < num; i++) {
				GameImage gi = mapImages[i];
				// Images that already hold an Image, for example ones taken over by copyOldImage,
				// are skipped.
				if (gi == null || gi.getImage() != null) {
					continue;
				}
				int imgID = gi.getNameID();
				byte[] imgData = (byte[]) ResourceHandler.mapImage.get(new Integer(imgID));
				int palID = gi.getPalID();
				byte[] palData = null;
				if (palID > 0) {
					int key = imgID;
					// Palette data is stored under setPlKey(imageID, palID) + 10000, the same key
					// that getReqImageAndPlList asks for.
					key = Utilities.setPlKey(key, palID);
					key = key + 10000;
					palData = (byte[]) ResourceHandler.mapImage.get(new Integer(key));
				}
				// If the image is not in the loaded map image table, it is taken from the packed
				// image data.
				if (null == imgData) {
					imgData = ResourceHandler.getPackImageData(ResourceHandler.packImgData,
							ResourceHandler.packImgIDList, (short) imgID);
				}
				gi.loadImage(imgData, palData);
			}
		}
	}

	/**
	 * 返回当前小地图的显示模式
	 */
	private static byte getSettingMap()
	{
		// With no player, or with the off bit set, the minimap is off; otherwise a second bit
		// chooses between the full and the simple mode.
		Player player = GameWorld.myPlayer;
		if (player == null) { return MAP_OFF; }
		if (player.isSettingBit(524288)) { return MAP_OFF; }
		if (player.isSettingBit(262144)) {
			return MAP_ALL;
		} else {
			return MAP_SIMPLE;
		}
	}

	/**
	 * 设置小地图的宽度
	 */
	public final static void initSmallMapWidth(UIHandler ihd)
	{
		// Without a handler, the minimap sits in the top-right corner with a 2 pixel margin.
		// Otherwise it follows the widget with that event type, if one exists, and the current
		// map's minimap is rebuilt.
		if (ihd == null) {
			// 设置默认的宽度
			MAP_X = GameCanvas.SCREEN_WIDTH - SMALL_SHOW_MAP_WIDTH - 2;
			MAP_Y = 2;
		} else {
			GWidget g = ihd.getGWidgetByEventType(939);
			if (g != null) {
				SMALL_SHOW_MAP_WIDTH = g.getW();
				MAP_X = g.getAbsX();
				MAP_Y = g.getAbsY();
			}
		}
		if (GameWorld.gameMap != null) {
			GameWorld.gameMap.initSmallMap();
		}
	}

	/**
	 * 创建地图的小地图
	 */
	private void initSmallMap()
	{
		// The image is rebuilt when it is missing or when the back buffer's recorded size no
		// longer matches its image. It is two pixels per cell plus a 2 pixel margin on each side.
		if (layers == null || mapImages == null) { return; }
		if (smallMap == null || m_bbImage == null || m_bbWidth != m_bbImage.getWidth() || m_bbHeight != m_bbImage.getHeight()) {
			smallMap = createSimpleSamllMap(mapColumns * 2 + SMALL_MAP_SPACE * 2, mapRows * 2 + SMALL_MAP_SPACE * 2);
		}
	}

	/**
	 * Every pixel starts in the blocked colour, and each passable cell paints a 2x2 block in the
	 * other colour; a failure returns null.
	 */
	private Image createSimpleSamllMap(int width, int height)
	{
		Image image = null;
		try {
			int cross = 0xd5635148;
			int passable = 0xd5988b69;
			mapSpaceX = mapSpaceY = SMALL_MAP_SPACE;
			// Maps smaller than the viewport are padded and centred. For example, 10x8 cells give
			// 24x20 pixels, so mapSpaceX becomes 2+(30-24)/2 = 5 and mapSpaceY becomes 2+(30-20)/2
			// = 7, both padded out to 30.
			if (width < SMALL_SHOW_MAP_WIDTH) {
				mapSpaceX += (SMALL_SHOW_MAP_WIDTH - width) / SMALL_MAP_SMAPLING_WIDTH;
				width = SMALL_SHOW_MAP_WIDTH;
			}
			if (height < SMALL_SHOW_MAP_WIDTH) {
				mapSpaceY += (SMALL_SHOW_MAP_WIDTH - height) / SMALL_MAP_SMAPLING_HEIGHT;
				height = SMALL_SHOW_MAP_WIDTH;
			}
			int[][] pixels = new int[height][width];
			for (int i = 0; i < pixels.length; i++) {
				for (int j = 0; j < pixels[i].length; j++) {
					pixels[i][j] = cross;
				}
			}
			int x, y;
			for (int i = 0; i < mapRows; i++) {
				for (int j = 0; j < mapColumns; j++) {
					if (isCanPass(j, i)) {
						for (int n = 0; n < SMALL_MAP_SMAPLING_HEIGHT; n++) {
							for (int m = 0; m < SMALL_MAP_SMAPLING_WIDTH; m++) {
								y = mapSpaceY + i * SMALL_MAP_SMAPLING_HEIGHT + n;
								x = mapSpaceX + j * SMALL_MAP_SMAPLING_WIDTH + m;
								pixels[y][x] = passable;
							}
						}
					}
				}
			}
			// The pixels are flattened row by row into the ARGB array that createRGBImage expects.
			int len = width * height;
			int[] rgb = new int[len];
			int k = 0;
			for (int i = 0; i < pixels.length; i++) {
				for (int j = 0; j < pixels[i].length; j++) {
					rgb[k++] = pixels[i][j];
				}
			}
			image = Utilities.createRGBImage(rgb, width, height);
		} catch (Exception e) {

		}
		return image;
	}

	/**
	 * Draws the minimap viewport scrolled to keep the player centred, then the NPC, target and
	 * player markers, the grid coordinates and the map name. The viewport is square,
	 * SMALL_SHOW_MAP_WIDTH on each side.
	 */
	private void drawSmallMap(Graphics g)
	{
		Player player = GameWorld.myPlayer;
		if (player == null) { return; }
		int x = player.getGx();
		int y = player.getGy();
		byte settingFlag = getSettingMap();
		if (settingFlag == MAP_OFF) { return; }
		ImageSet set = GameView.mapSet;
		int startX = MAP_X;
		int startY = MAP_Y;
		int smallMapWidth = 0, smallMapHeigth = 0;
		boolean isOK = (smallMap != null && set != null);
		if (isOK) {
			smallMapHeigth = SMALL_SHOW_MAP_WIDTH;
			smallMapWidth = (SMALL_SHOW_MAP_WIDTH > 0 ? SMALL_SHOW_MAP_WIDTH : smallMap.getWidth());
			if (smallMapHeigth <= 0) smallMapHeigth = smallMap.getHeight();
			g.setColor(0);
			g.drawRect(startX - 2, startY - 2, smallMapWidth + 3, smallMapHeigth + 3);
			g.setColor(0xffffff);
			g.drawRect(startX - 1, startY - 1, smallMapWidth + 1, smallMapHeigth + 1);
			// 绘制小地图的底图
			g.setClip(startX, startY, smallMapWidth, smallMapHeigth);
			// The minimap is shifted so the player sits in the middle, clamped at the edges. For
			// example, with a 30 pixel view, a 104 pixel image and player column 40, posX is 2+80
			// = 82 and startX moves left by 67, which puts the player marker at MAP_X+15.
			int xx = x * SMALL_MAP_SMAPLING_WIDTH;
			int yy = y * SMALL_MAP_SMAPLING_HEIGHT;
			int posX = mapSpaceX + xx;
			int posY = mapSpaceY + yy;
			if (posX > smallMapWidth / 2) {
				if (posX + smallMapWidth / 2 >= smallMap.getWidth()) {
					startX -= smallMap.getWidth() - smallMapWidth;
				} else {
					startX -= (posX - smallMapWidth / 2);
				}
			}
			if (posY > smallMapHeigth / 2) {
				if (posY + smallMapHeigth / 2 >= smallMap.getHeight()) {
					startY -= smallMap.getHeight() - smallMapHeigth;
				} else {
					startY -= (posY - smallMapHeigth / 2);
				}
			}
			// 底图
			g.drawImage(smallMap, startX, startY, Graphics.TOP | Graphics.LEFT);
			// From here on, startX and startY point at cell (0,0), so a marker's position is start
			// + cell * 2.
			startX += mapSpaceX;
			startY += mapSpaceY;
			// NPC
			int npcX, npcY;
			NPC[] npcs = GameWorld.getNPCList();
			if (npcs != null && npcs.length > 0) {
				for (NPC npc : npcs) {
					if (npc == null || !npc.isVisible()) {
						continue;
					}
					npcX = startX + npc.getGx() * SMALL_MAP_SMAPLING_WIDTH;
					npcY = startY + npc.getGy() * SMALL_MAP_SMAPLING_HEIGHT;
					// Only the marker's anchor point is tested against the viewport; markers
					// outside it are skipped.
					if (!Tool.rectIn(MAP_X, MAP_Y, smallMapWidth, smallMapHeigth, npcX, npcY)) {
						continue;
					}
					// The npc type picks the marker frame; type 1 is shown only in MAP_ALL mode.
					// For other types a second frame is added on top, chosen by the NPC's sign.
					switch (npc.npcType) {
					case 1:
						if (settingFlag == MAP_ALL) set.drawFrame(g, 3, npcX, npcY, 0, 3);
						break;
					case 3:
					case 8:
						set.drawFrame(g, 4, npcX, npcY, 0, 3);
						break;
					default:
						if (npc.isJumpIcon()) {
							set.drawFrame(g, 4, npcX, npcY, 0, 3);
						} else {
							set.drawFrame(g, 7, npcX, npcY, 0, 3);
						}
						switch (npc.getSign()) {
						case 1:
							set.drawFrame(g, 0, npcX, npcY, 0, 3);
							break;
						case 2:
							set.drawFrame(g, 5, npcX, npcY, 0, 3);
							break;
						case 3:
							set.drawFrame(g, 1, npcX, npcY, 0, 3);
							break;
						}
						break;
					}
				}
			}
			// 绘制自动寻路目标位置标记
			int path_gx = Mission.newRadarGx;
			int path_gy = Mission.newRadarGy;
			int mapID = Mission.newRadarMapID;
			// The path target is marked only when the radar target is on this map, and only on
			// frames where GameCanvas.isMotion is 1.
			if (mapID == this.mapID) {
				int radarX = startX + path_gx * SMALL_MAP_SMAPLING_WIDTH;
				int radarY = startY + path_gy * SMALL_MAP_SMAPLING_HEIGHT;
				if (GameCanvas.isMotion == 1) {
					set.drawFrame(g, 6, radarX, radarY, 0, 3);
				}
			}
			// 绘制主角位置
			int humanAni = 0;
			// Directions 0 to 3 pick the player marker animation; any other direction keeps
			// animation 0.
			switch (player.getDir()) {
				case 0:
					humanAni = 5;
					break;
				case 1:
					humanAni = 3;
					break;
				case 2:
					humanAni = 0;
					break;
				case 3:
					humanAni = 4;
					break;
			}
			set.drawFrame(g, 2, startX + xx, startY + yy, humanAni, 3);
			// Restores a full-screen clip so later drawing is not cut to the minimap.
			g.setClip(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
		}
		// 绘制坐标
		int nHeight = 0;
		// The coordinate strip is five digit frames wide, centred on the minimap's top edge and
		// straddling it, and shows "gx gy".
		if (GameView.smallNumSet != null) {
			int pw = GameView.smallNumSet.getFrameWidth(0);
			nHeight = GameView.smallNumSet.getFrameHeight(0);
			int w = pw * 5;
			int x1 = MAP_X + smallMapWidth / 2 - (w >> 1);
			int y1cc = MAP_Y - (nHeight >> 1);
			g.setColor(0xffffff);
			g.fillRect(x1 - 1, y1cc, w + 2, nHeight + 2);
			g.setColor(0x0);
			y1cc++;
			g.fillRect(x1, y1cc, w, nHeight);
			String s = String.valueOf(x) + " " + String.valueOf(y);
			int cx = w >> 1;
			GameView.drawImageNumber(g, GameView.smallNumSet, 0, s, x1 + cx, y1cc, 0, Graphics.HCENTER | Graphics.TOP);
		}
		// 绘制地图名称
		int x1 = MAP_X + smallMapWidth;
		// The name is right-aligned to the minimap's right edge, below the minimap when it was
		// drawn and otherwise just under the coordinate strip; an empty name shows "--".
		int y1 = MAP_Y + smallMapHeigth;
		int textY = nHeight + 3;
		if (isOK) textY = y1;
		GameView.drawBorderString(g, 0xffffff, 0x0c0c0d, (name == null || "".equals(name) ? "--" : name), x1,
				textY, Graphics.RIGHT | Graphics.TOP);
	}

	/**
	 * 创建地图对象，从字节流中解析而意
	 */
	public static GameMap loadMap(DataInputStream dis)
	{
		// Any exception during parsing, including from a malformed layer, makes this return null
		// instead of a half-built map.
		GameMap map = new GameMap();
		try {
			map.fromBytes(dis);
		} catch (Exception e) {
			map = null;
		}
		return map;
	}

	/**
	 * 从字节流中解析出地图对象
	 */
	private final void fromBytes(DataInputStream dis) throws IOException
	{
		// 地图名称
		name = dis.readUTF();
		// 取出总列、行
		mapColumns = Tool.byte2short(dis.readByte());
		// Stream order: UTF name, one byte each for columns and rows, image count with a short id
		// and a byte palette for each image, the tileset block, a word count with its blocking
		// ints, then the layers.
		mapRows = Tool.byte2short(dis.readByte());
		// 取出宽、高
		mapWidth = mapColumns * GRID_WIDTH;
		mapHeight = mapRows * GRID_HEIGHT;
		
		// The search tables are sized to the map here, so clearSearchTable and findPath rely on
		// fromBytes having run.
		searchStep = new byte[mapRows][mapColumns];
		nextSearchPosX = new byte[mapRows * mapColumns];
		nextSearchPosY = new byte[mapRows * mapColumns];

		int imgsNum = Tool.byte2short(dis.readByte());
		mapImages = new GameImage[imgsNum];
		for (int i = 0; i < mapImages.length; i++) {
			short imgID = dis.readShort();
			byte palID = dis.readByte();
			mapImages[i] = new GameImage(imgID, palID);
		}
		fromTileSetBytes(dis);
		crossData = new int[dis.readUnsignedByte()];
		for (int i = 0; i < crossData.length; i++) {
			crossData[i] = dis.readInt();
		}
		// 设置地图的层
		int layersNum = dis.readByte();
		// Each layer starts with a type byte: 2 is a TileLayer, 3 a PixelLayer and 4 the
		// PlayerLayer, whose index is recorded. The layer then reads its own data.
		this.layers = new MapLayer[layersNum];
		MapLayer layer = null;
		for (int i = 0; i < this.layers.length; i++) {
			int layerType = dis.readByte(); 
			switch (layerType) {
			case 2:
				layer = new TileLayer(this);
				break;
			case 3:
				layer = new PixelLayer(this);
				break;
			case 4:
				layer = new PlayerLayer(this);
				playerLayerIndex = (byte) i;
				break;
			}
			layer.fromBytes(dis);
			this.layers[i] = layer;
		}
		
	}

	/**
	 * 把所有层绘制到缓冲区并加上半透明遮罩
	 */
	public void initBattleBuffer()
	{
		// Draws every layer into the back buffer using the raw camera offsets, then covers it with
		// a translucent black overlay.
		if (m_bbImage == null || m_bbGraphics == null || layers == null) { return; }
		m_bbGraphics.setClip(0, 0, m_bbWidth, m_bbHeight);
		drawLayers(m_bbGraphics, 0, layers.length, false, DRAW_BATTLE_BUFFER);
		// 绘制遮罩
		int color = 0x84000000;
		GameView.fillAlphaRect(m_bbGraphics, color, 0, 0, m_bbWidth, m_bbHeight);
		m_bbGraphics.setColor(0x000000);
	}

	/**
	 * Draws layers from startIndex up to but not including lastIndex. In normal mode, tile layers
	 * get the raw offsets plus the top bar height as a separate delta, while other layers get the
	 * screen offsets.
	 */
	public void drawLayers(Graphics g, int startIndex, int lastIndex, boolean pexel, byte mode)
	{
		int localOffsetX = 0;
		int localOffsetY = 0;
		if (mode == DRAW_BATTLE_BUFFER) {
			localOffsetX = offsetX;
			localOffsetY = offsetY;
		} else {
			localOffsetX = offsetLeftX;
			localOffsetY = offsetTopY;
		}
		for (int k = startIndex; k < lastIndex; k++) {
			MapLayer layer = this.layers[k];
			if (layer == null) {
				continue;
			}
			if (layer instanceof TileLayer) {
				TileLayer temp = (TileLayer) layer;
				int tileOffsetX = localOffsetX;
				int tileOffsetY = localOffsetY;
				int deltaY = 0;
				if (mode == DRAW_NORMAL_MAP) {
					tileOffsetX = offsetX;
					tileOffsetY = offsetY;
					deltaY = GameView.topImgHeight;
				}
				temp.drawTileLayer(g, tileOffsetX, tileOffsetY, deltaY);
			} else {
				layer.draw(g, localOffsetX, localOffsetY, screenWidth, screenHeight, pexel);
			}
		}
	}

	/**
	 * 地图画面
	 */
	public void draw(Graphics g, boolean pexel)
	{
		// The escort UI, when present, takes over the whole frame.
		if (escortUI != null) {
			escortUI.draw(g);
			return;
		}
		// Nothing is drawn until initMapBuffer has finished, since it clears TAG_IS_INIT while
		// rebuilding.
		if (layers == null || mapImages == null || !isTag(TAG_IS_INIT)){
			return;
		}
		// In image-off mode only the passability grid, the arrows and the player layer itself are
		// drawn.
		if (isTag(TAG_MAP_IMG_OFF)) {
			drawOFFMap(g);
			drawArrowGuide(g);
			drawLayers(g, playerLayerIndex, playerLayerIndex + 1, pexel, DRAW_MAP_CLOSE);
		} else {
			// A forced repaint rebuilds the whole buffer once and then clears the request.
			if (isTag(TAG_FORCE_PAINT)) {
				initMapBuffer();
				setTag(TAG_FORCE_PAINT, false);
			}
			// The buffer only scrolls when the camera moved since the last frame; the old offsets
			// are recorded afterwards so the next frame compares against this one.
			if (oldOffsetX != offsetX || oldOffsetY != offsetY) {
				updateMapBuffer(offsetX, offsetY);
			}
			oldOffsetX = offsetX;
			oldOffsetY = offsetY;
			drawMapBuffer(g, GameView.topImgHeight);
			drawArrowGuide(g);
			drawLayers(g, playerLayerIndex, layers.length, pexel, DRAW_NORMAL_MAP);
		}
		// The top bar image is drawn over the map, and the minimap only when pexel is true.
		Utilities.drawGameImage(g, GameView.topViewImg, 0, 0, 0);
		if (pexel) {
			drawSmallMap(g);
		}
	}
	
	
	/**
	 * Uses the visible cell range from the last setCameraToPlayer, so it depends on that having
	 * run for the current offsets.
	 */
	public void drawOFFMap(Graphics g)
	{	
		g.setColor(0x988b69);
		g.fillRect(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
		int ox = offsetLeftX;
		int oy = offsetTopY;
		for (int gy = mapStartGy; gy <= mapEndGy; gy++) {
			for (int gx = mapStartGx; gx <= mapEndGx; gx++) {
				if (!isCanPass(gx, gy)) {
					g.setColor(0x635148);
					g.fillRect(ox + gx * GRID_WIDTH, oy + gy * GRID_HEIGHT, GRID_WIDTH, GRID_HEIGHT);
				}
			}
		}
	}

	/**
	 * 计算从startGX,startGY到endX,endY的最短路径。当起始点和结束点相同，或没有找到路径时返回null。
	 */
	public Vector findPath(int startGX, int startGY, int endX, int endY, int interval)
	{
		// Positions in the search are in pixels, on multiples of the cell size, and interval is
		// the step in pixels. A start equal to the end, or an exhausted open list, returns null.
		if (startGX == endX && startGY == endY) { return null; }
		int srcGX = startGX * GRID_WIDTH;
		int srcGY = startGY * GRID_HEIGHT;
		int eGX = endX * GRID_WIDTH;
		int eGY = endY * GRID_HEIGHT;
		clearSearchTable();
		Vector openTable = new Vector();
		Vector closeTable = new Vector();
		// A node's cost is Tool.getCost from the start plus Tool.getCost to the end, computed from
		// positions rather than summed along the path.
		int totalCost = Tool.getCost(srcGX, srcGY, eGX, eGY);
		int[] curPos = new int[MAX_INDEX];
		curPos[INDEX_X] = srcGX;
		curPos[INDEX_Y] = srcGY;
		curPos[INDEX_COST] = totalCost;
		curPos[INDEX_DIR] = 8;
		closeTable.addElement(curPos);
		// The start and end cells must lie inside the map, since searchStep is indexed with them
		// directly.
		searchStep[startGY][startGX] = 1;
		do {
			findAndCalculate(curPos[INDEX_X], curPos[INDEX_Y], srcGX, srcGY, eGX, eGY, endX, endY, openTable, closeTable, interval);
			// Best-first loop: expand the current node's four neighbours, then take the cheapest
			// open node and move it to the closed list, until the node taken is the end cell.
			curPos = findLessCostPos(openTable);
			if (curPos == null) { return null; }
			openTable.removeElement(curPos); // 从开启列表中删除
			closeTable.addElement(curPos); // 添加到关闭列表
			// Marking the chosen node visited, together with the mark set when it was queued,
			// keeps each cell from entering the open list twice.
			int x = curPos[INDEX_X] / GRID_WIDTH;
			int y = curPos[INDEX_Y] / GRID_HEIGHT;
			searchStep[y][x] = 1;
		} while (!(curPos[INDEX_X] == eGX && curPos[INDEX_Y] == eGY));
		return getPath(closeTable, curPos, srcGX, srcGY, interval);
	}

	/**
	 * 查找和计算x,y点上下左右的节点，将满足条件的点放到openTable中。
	 */
	protected void findAndCalculate(int x, int y, int srcGX, int srcGY, int eGX, int eGY, int endX, int endY, 
			Vector openTable, Vector closeTable, int interval)
	{
		// 上
		calculateCost(x, y - interval, srcGX, srcGY, eGX, eGY, endX, endY,
				openTable, closeTable, 2);
		// 下
		calculateCost(x, y + interval, srcGX, srcGY, eGX, eGY, endX, endY,
				openTable, closeTable, 3);
		// 左
		calculateCost(x - interval, y, srcGX, srcGY, eGX, eGY, endX, endY, openTable, closeTable,
				0);
		// 右
		calculateCost(x + interval, y, srcGX, srcGY, eGX, eGY, endX, endY, openTable, closeTable,
				1);
	}

	/**
	 * 计算指定格子的代价，并将其放入开启列表中
	 */
	protected void calculateCost(int eX, int eY, int srcGX, int srcGY, int eGX, int eGY, int endX, int endY,
			Vector openTable, Vector closeTable, int dir)
	{
		// 获得该坐标的格子位置
		int memX = eX / GRID_WIDTH;
		// Neighbour directions are 2 for up, 3 for down, 0 for left and 1 for right, and each
		// queued node keeps the direction that reached it.
		int memY = eY / GRID_HEIGHT;
		// 如果地图中的格子无效则不计算代价
		if (memX < 0 || memX >= mapColumns || memY < 0 || memY >= mapRows) { return; }
		// A blocked cell is accepted only when it is the end cell and an NPC stands there, so a
		// path can lead onto an NPC's cell.
		if (isCanPass(memX, memY) || (memX == endX && memY == endY && GameWorld.getNPC(endX, endY) != null)) {
			// A cell already queued or expanded is ignored, so the first route to reach a cell
			// wins.
			if (searchStep[memY][memX] <= 0) {
				// 起点到该节点的代价+该节点到终点的代价
				int cost_0 = Tool.getCost(eX, eY, srcGX, srcGY);
				int cost_1 = Tool.getCost(eX, eY, eGX, eGY);
				int cost = cost_0 + cost_1;
				int[] curPos = new int[MAX_INDEX];
				curPos[INDEX_X] = eX;
				curPos[INDEX_Y] = eY;
				curPos[INDEX_COST] = cost;
				curPos[INDEX_DIR] = dir;
				openTable.addElement(curPos);
				searchStep[memY][memX] = 1;
			}
		}
	}

	/**
	 * 从开启列表中找到当前的最小代价记录
	 */
	protected int[] findLessCostPos(Vector openTable)
	{
		// A linear scan; on equal costs the earliest queued node is kept.
		if (openTable.size() == 0) { return null; }
		int[] cost = (int[]) openTable.elementAt(0);
		for (int i = 1; i < openTable.size(); i++) {
			int[] tempCost = (int[]) openTable.elementAt(i);
			if (tempCost[INDEX_COST] < cost[INDEX_COST]) {
				cost = tempCost;
			}
		}
		return cost;
	}

	/**
	 * 根据end点匹配最终路径
	 */
	protected Vector getPath(Vector closeTable, int[] curPos, int dx, int dy, int interval)
	{
		// Returns null when the end node is the start itself.
		if (curPos == null || (curPos[0] == dx && curPos[1] == dy)) { return null; }
		Vector inverVt = new Vector();
		// The previous position is found by adding WorldPanel's move for the node's stored
		// direction to the node's position.
		int preData = Tool.setKeyXY(curPos[INDEX_X] + WorldPanel.getMoveXByDir((byte) curPos[INDEX_DIR], interval),
				curPos[INDEX_Y] + WorldPanel.getMoveYByDir((byte) curPos[INDEX_DIR], interval));
		// Each direction is passed through getReverseDir and inserted at the front, so the
		// finished list runs from the start towards the end.
		Byte newDir = new Byte((byte) WorldPanel.getReverseDir(curPos[INDEX_DIR]));
		inverVt.insertElementAt(newDir, 0);
		// The walk ends when it reaches the start position, and returns null if a predecessor is
		// missing from closeTable.
		while (true) {
			int cx = (short) Tool.getXKey(preData);
			int cy = (short) Tool.getYKey(preData);
			if (cx == dx && cy == dy) {
				return inverVt;
			}
			int[] preCurPos = getPathInfoByPos(cx, cy, closeTable);
			if (preCurPos == null) {
				return null;
			}
			// Found nodes are removed from the closed table, which the caller passed in, so later
			// lookups scan fewer entries.
			closeTable.removeElement(preCurPos);
			preData = Tool.setKeyXY(
					preCurPos[INDEX_X] + WorldPanel.getMoveXByDir((byte) preCurPos[INDEX_DIR], interval), preCurPos[INDEX_Y]
							+ WorldPanel.getMoveYByDir((byte) preCurPos[INDEX_DIR], interval));
			newDir = new Byte((byte) WorldPanel.getReverseDir(preCurPos[INDEX_DIR]));
			inverVt.insertElementAt(newDir, 0);
		}
	}

	/**
	 * 根据位置在表中找到指定的位置
	 */
	protected int[] getPathInfoByPos(int x, int y, Vector table)
	{
		// Scans from the newest entry backwards and returns the first match.
		for (int i = table.size() - 1; i >= 0; i--) { // 从后往前找
			int[] pos = (int[]) table.elementAt(i);
			if (pos[INDEX_X] == x && pos[INDEX_Y] == y) return pos;
		}
		return null;
	}

	/**
	 * 初始化缓冲区
	 */
	public void initMapBuffer()
	{
		// 清空屏幕
		setTag(TAG_IS_INIT, false);
		// 取出摄相机位置
		setCameraToPlayer(GameWorld.myPlayer);
		// m_x and m_y are the map cell under the camera's top-left corner, and the ring starts at
		// slot 0.
		m_x = -offsetX / GRID_WIDTH;
		m_y = -offsetY / GRID_HEIGHT;
		m_bbx = 0;
		m_bby = 0;
		// 算出最新长宽和行数列数平移距离等等
		m_bbScreenWidth = GameCanvas.SCREEN_WIDTH;
		m_bbScreenHeight = screenHeight;
		// One extra column and row lets the buffer cover a view that is not aligned to the grid.
		// For example, a 240 pixel width gives (240+23)/24 + 1 = 11 columns, which is 264 pixels.
		m_bbNumCols = (GameCanvas.SCREEN_WIDTH + GRID_WIDTH - 1) / GRID_WIDTH + 1;
		m_bbNumRows = (screenHeight + GRID_HEIGHT - 1) / GRID_HEIGHT + 1;
		m_bbWidth = m_bbNumCols * GRID_WIDTH;
		m_bbHeight = m_bbNumRows * GRID_HEIGHT;
		// 判断是否有Y轴的移动
		if (mapHeight <= screenHeight) {
			// A map no taller than the view never scrolls vertically, so the buffer holds exactly
			// the map's rows.
			m_y = 0; // Y轴上的偏移为0
			m_bbNumRows = mapRows;
			m_bbHeight = mapHeight;
			// 画布的高度也只需与缓存的背景高度一致
			m_bbScreenHeight = mapHeight;
		}
		// The image and the repaint flags are only reallocated when the buffer size changes. A
		// zero size returns early and leaves TAG_IS_INIT cleared, so draw skips the map.
		if(m_bbImage == null || m_bbWidth != m_bbImage.getWidth() || m_bbHeight != m_bbImage.getHeight()){
			m_bbColRepaint = new boolean[m_bbNumCols];
			m_bbRowRepaint = new boolean[m_bbNumRows];
			
			// 重新创建Image对象
			if (m_bbImage != null) {
				m_bbImage = null;
				m_bbGraphics = null;
				System.gc();
			}
			if(m_bbWidth == 0 || m_bbHeight == 0){
				return;
			}
			m_bbImage = Image.createImage(m_bbWidth, m_bbHeight);
			m_bbGraphics = m_bbImage.getGraphics();
			m_bbGraphics.setColor(0x0);
			m_bbGraphics.fillRect(0, 0, m_bbWidth, m_bbHeight);
		}
		// 初始化绘制区域
		initDrawBuffer();
		// The current offsets count as up to date so the first draw does not scroll the freshly
		// filled buffer.
		oldOffsetX = offsetX;
		oldOffsetY = offsetY;
		setTag(TAG_IS_INIT, true);
	}

	private final void initDrawBuffer()
	{
		// Filling every column draws the full height of each, so the row flags can simply be
		// cleared afterwards.
		for (int k = m_bbNumCols - 1; k >= 0; k--) {
			fillCol(m_x + k, m_y, k, 0);
		}
		for (int k = m_bbNumRows - 1; k >= 0; k--) {
			m_bbRowRepaint[k] = false;
		}
	}

	private final void fillCol(int x, int y, int nx, int ny)
	{
		// Each column is clipped to its own slot and draws only the layers below the player layer.
		m_bbGraphics.setClip(nx * GRID_WIDTH, 0, GRID_WIDTH, m_bbHeight);
		m_bbColRepaint[nx] = false;
		int i, j, k, n;
		for (k = 0; k < playerLayerIndex; k++) {
			MapLayer layer = layers[k];
			if (layer == null) {
				continue;
			}
			if (layer instanceof PixelLayer) {
				((PixelLayer) layer).drawColObject(m_bbGraphics, nx * GRID_WIDTH, ny * GRID_HEIGHT, m_bbHeight, x
						* GRID_WIDTH, y * GRID_HEIGHT);
			} else if (layer instanceof TileLayer) {
				// Buffer rows wrap around starting from slot ny while map rows count up from y.
				// For example, with 4 rows and ny 2, slots 2, 3, 0 and 1 get map rows y to y+3.
				for (i = m_bbNumRows - 1, j = ny, n = y; i >= 0; i--) {
					if (j >= m_bbNumRows) {
						j = 0;
					}
					((TileLayer) layer).drawTiteObject(m_bbGraphics, x, n, nx * GRID_WIDTH, j * GRID_HEIGHT);
					n++;
					j++;
				}
			}
		}
	}

	private final void fillRow(int x, int y, int nx, int ny)
	{
		// Same as fillCol, turned sideways: one buffer row is filled across all column slots,
		// starting at slot nx and wrapping.
		m_bbGraphics.setClip(0, ny * GRID_HEIGHT, m_bbWidth, GRID_HEIGHT);
		m_bbRowRepaint[ny] = false;
		int i, j, k, n;
		for (k = 0; k < playerLayerIndex; k++) {
			MapLayer layer = layers[k];
			if (layer == null) {
				continue;
			}
			if (layer instanceof PixelLayer) {
				((PixelLayer) layer).drawRowObject(m_bbGraphics, nx * GRID_WIDTH, ny * GRID_HEIGHT, m_bbWidth, x
						* GRID_WIDTH, y * GRID_HEIGHT);
			} else if (layer instanceof TileLayer) {
				for (i = m_bbNumCols - 1, j = nx, n = x; i >= 0; i--) {
					if (j >= m_bbNumCols) {
						j = 0;
					}
					((TileLayer) layer).drawTiteObject(m_bbGraphics, n, y, j * GRID_WIDTH, ny * GRID_HEIGHT);
					n++;
					j++;
				}
			}
		}
	}

	/**
	 * 绘制MapBuffer
	 */
	public void drawMapBuffer(Graphics g, int topImageHeight)
	{
		// The ring's start slot plus the part of a cell the camera sits into gives the buffer
		// pixel that should appear at the view's top-left.
		if (m_bbImage == null) { return; }
		// For example, m_bbx 3 and offsetX -80 give x = 72 + 8 = 80. The copy at -80 fills the
		// left part of the screen, and the copy at 264-80 = 184 supplies the wrapped columns from
		// slot 0 onwards.
		int offX = (-offsetX) % GRID_WIDTH;
		int offY = (-offsetY) % GRID_HEIGHT;
		int x = m_bbx * GRID_WIDTH;
		int y = m_bby * GRID_HEIGHT;
		x += offX;
		y += offY;
		// A map shorter than the view is placed at its own vertical offset, with the clip shrunk
		// to the map height.
		if (mapHeight <= screenHeight) {
			y = -offsetY;
			g.setClip(0, -y + topImageHeight, m_bbScreenWidth, m_bbScreenHeight);
		} else {
			g.setClip(0, topImageHeight, m_bbScreenWidth, m_bbScreenHeight);
		}
		// Four copies shifted by the buffer width and height stitch the wrapped ring back into one
		// continuous picture.
		g.drawImage(m_bbImage, -x, -y + topImageHeight, Graphics.TOP | Graphics.LEFT);
		g.drawImage(m_bbImage, -x, m_bbHeight - y + topImageHeight, Graphics.TOP | Graphics.LEFT);
		g.drawImage(m_bbImage, m_bbWidth - x, -y + topImageHeight, Graphics.TOP | Graphics.LEFT);
		g.drawImage(m_bbImage, m_bbWidth - x, m_bbHeight - y + topImageHeight, Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
	}

	private final void updateMapBuffer(int offX, int offY)
	{
		int row = 0;
		int col;
		// x and y are how far the camera has moved past the buffered top-left cell. For example,
		// m_x 4 and offX -130 give 130 - 96 = 34, which is one step right with 10 pixels left
		// over.
		int x = -offX - m_x * GRID_WIDTH;
		int y = -offY - m_y * GRID_HEIGHT;
		// 地图高度不超过屏幕时不做Y轴滚动
		if (mapHeight <= screenHeight) {
			// Matches initMapBuffer, which does no vertical ring scrolling for maps no taller than
			// the view.
			y = 0;
		}
		m_mov_x = 0;
		m_mov_y = 0;
		// Moving left, the slot the ring start backs into receives the new leftmost column and is
		// flagged for repainting.
		while (x < 0) {
			m_x--;
			m_bbx--;
			m_mov_x--;
			if (m_bbx < 0) {
				m_bbx = m_bbNumCols - 1;
			}
			m_bbColRepaint[m_bbx] = true;
			x += GRID_WIDTH;
		}
		// Moving right, the slot the ring start leaves behind becomes the new rightmost column and
		// is flagged for repainting.
		while (x >= GRID_WIDTH) {
			m_x++;
			m_bbx++;
			m_mov_x++;
			if (m_bbx >= m_bbNumCols) {
				m_bbx = 0;
				m_bbColRepaint[m_bbNumCols - 1] = true;
			} else {
				m_bbColRepaint[m_bbx - 1] = true;
			}
			x -= GRID_WIDTH;
		}
		// Walks the slots in ring order from m_bbx so that slot number col pairs with map column
		// m_x+col; the variable named row holds a column slot here.
		row = m_bbx;
		for (col = 0; col < m_bbNumCols; col++) {
			row = row >= m_bbNumCols ? row - m_bbNumCols : row;
			if (m_bbColRepaint[row] == true) {
				fillCol(m_x + col, m_y, row, m_bby);
			}
			row++;
		}
		// Rows are updated after the columns, so fillRow already sees the new m_x and m_bbx.
		while (y < 0) {
			m_y--;
			m_bby--;
			m_mov_y--;
			if (m_bby < 0) {
				m_bby = m_bbNumRows - 1;
			}
			m_bbRowRepaint[m_bby] = true;
			y += GRID_HEIGHT;
		}
		while (y >= GRID_HEIGHT) {
			m_y++;
			m_bby++;
			m_mov_y++;
			if (m_bby >= m_bbNumRows) {
				m_bby = 0;
				m_bbRowRepaint[m_bbNumRows - 1] = true;
			} else {
				m_bbRowRepaint[m_bby - 1] = true;
			}
			y -= GRID_HEIGHT;
		}
		// Flagged row slots are repainted in ring order from m_bby, pairing slot number col with
		// map row m_y+col.
		row = m_bby;
		for (col = 0; col < m_bbNumRows; col++) {
			row = row >= m_bbNumRows ? row - m_bbNumRows : row;
			if (m_bbRowRepaint[row] == true) {
				fillRow(m_x, m_y + col, m_bbx, row);
			}
			row++;
		}
	}

	/**
	 * 复制旧图片到当前地图的图片中
	 */
	public void copyOldImage(GameMap oldMap)
	{
		// Images not yet loaded take over an equal GameImage from the previous map, so
		// loadMapPalette, which skips loaded images, does not load them again.
		if (oldMap == null || mapImages == null || oldMap.mapImages == null) { return; }
		int imgsNum = mapImages.length;
		int oldImgsNum = oldMap.mapImages.length;
		for (int i = 0; i < imgsNum; i++) {
			GameImage tImg = mapImages[i];
			if (tImg == null || tImg.getImage() != null) {
				continue;
			}
			for (int j = 0; j < oldImgsNum; j++) {
				GameImage tOldImg = oldMap.mapImages[j];
				if (tOldImg == null) {
					continue;
				}
				if (tImg.isEquals(tOldImg)) {
					mapImages[i] = tOldImg;
					break;
				}
			}
		}
	}

	/**
	 * 判断地图需要加载的图片资源
	 */
	public short[] getReqImageAndPlList()
	{
		// Builds the list of resource keys still needed: images neither in the loaded table nor in
		// the pack, and palettes not yet in the table under the +10000 key. The Hashtable removes
		// duplicates, and each key is narrowed to short.
		if (mapImages == null) { return null; }
		int num = mapImages.length;
		Hashtable table = new Hashtable();
		int imgID;
		int palID;
		for (int i = 0; i < num; i++) {
			GameImage gi = mapImages[i];
			if (gi == null || gi.getImage() != null) {
				continue;
			}
			imgID = gi.getNameID();
			Integer tempObj = new Integer(imgID);
			if (ResourceHandler.mapImage.get(tempObj) == null && ResourceHandler.isMapImageInPack((short) imgID) == false) {
				table.put(tempObj, tempObj);
			}
			palID = gi.getPalID();
			if (palID > 0) {
				int key = imgID;
				key = Utilities.setPlKey(key, palID);
				tempObj = new Integer(key + 10000);
				if (ResourceHandler.mapImage.get(tempObj) == null) {
					table.put(tempObj, tempObj);
				}
			}
		}
		short[] tempList = new short[table.size()];
		Enumeration enumer = table.elements();
		int j = 0;
		while (enumer.hasMoreElements()) {
			Integer value = ((Integer) enumer.nextElement());
			tempList[j++] = value.shortValue();
		}
		return tempList;
	}

	// 护送2新UI部分
	public void createNewEscortUI(Escort escort)
	{
		// Builds UI 111 around the escort. This form needs a NewEscort, because the escort is cast
		// to one here and again in handleEscortKey.
		if (escort != null) {
			escortUI = UIHandler.createUIFromXML(111);
			UIObject uio = UIObject.getUIObj(escortUI);
			uio.setEscort(escort);
			escortUI.setDefaultListener();
			escortUI.show();
			WorldMessage.initWorldShowLocation(escortUI, false);
			UIHandler.updateDataToNewEscortUI(true);
			NewEscort ne = (NewEscort) escort;
			ne.setMyposXY();
			ne.setHunposXY();
		}
	}

	// 护送1UI部分
	public void createEscortUI(Escort escort)
	{
		// Builds UI 90 around the escort; setting escortUI makes draw show only this UI from then
		// on.
		if (escort != null) {
			escortUI = UIHandler.createUIFromXML(90);
			UIObject uio = UIObject.getUIObj(escortUI);
			uio.setEscort(escort);
			escortUI.setDefaultListener();
			escortUI.show();
			WorldMessage.initWorldShowLocation(escortUI, false);
			UIHandler.updateDataToEscortUI(true);
		}
	}

	// 公共
	public void clearEscortUI()
	{
		// With the UI cleared, draw and input go back to the normal map.
		escortUI = null;
	}

	public boolean handleEscortMouse(int x, int y)
	{
		// Returns true only when the pointer hits a widget in the escort UI's frame; that widget
		// gets focus and the UI is notified.
		if (escortUI != null) {
			GameView.setPointer(x, y, 1);
			GContainer gc = escortUI.getFrameContainer();
			GWidget gw = null;
			if (gc != null) {
				gw = gc.searchPressGWidget(x, y);
				if (gw != null) {
					escortUI.setActionGWidget(gw);
					UIHandler.setWindowFoucsGWidget(gw);
					escortUI.notifyLayerAction(0);
					return true;
				}
			}
		}
		return false;
	}

	public boolean handleEscortKey(int keyCode)
	{
		// For UI type 111, keys go to its NewEscort and count as handled only if a UIObject
		// exists; any other escort UI gets the key itself and always consumes it.
		if (escortUI != null) {
			if (escortUI.getType() == 111) {
				UIObject obj = escortUI.getUIObject();
				if (obj != null) {
					NewEscort ne = (NewEscort) obj.getEscort();
					if (ne != null) {
						ne.handleKey(keyCode);
					}
					return true;
				}
			} else {
				escortUI.handleKey(keyCode);
				return true;
			}
		}
		return false;
	}
}
