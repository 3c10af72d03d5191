package com.hz.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cmn.phongvan.truyenky.MidpTestRunner;

import com.hz.GameMIDlet;
import com.hz.image.ImageSet;
import com.hz.sprite.GameSprite;
import com.hz.string.PixelFont;
import com.hz.string.PixelString;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** Loads the generated class-path files through the game's own readers (src/main/gen/resources.py). */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResourceFilesTest {

    @Before
    public void setUp() {
        new GameMIDlet();
        ResourceHandler.loadAllIDList();
    }

    private static int pixelAt(GameSprite sprite, int x, int y) {
        Image img = Image.createImage(48, 48);
        sprite.draw(img.getGraphics(), 24, 44);
        int[] px = new int[1];
        img.getRGB(px, 0, 1, x, y, 1, 1);
        return px[0] & 0xFFFFFF;
    }

    @Test
    public void newCharacterSpritesShowInWorldAndBattle() {
        // icon1 bit 0 is the sex; no weapon and no mount give sprites 100/300 and 200/400
        GameSprite man = GameSprite.createSpriteByIcon(0, 0, 0, false);
        GameSprite woman = GameSprite.createSpriteByIcon(1, 0, 0, false);
        assertEquals(100, man.getnameID());
        assertEquals(32, man.getHeight());
        assertTrue(man.setCurAnimation(GameSprite.ANIMATION_MOVE));
        assertEquals(0x3070E0, pixelAt(man, 24, 28));
        assertEquals(0xE040B0, pixelAt(woman, 24, 28));

        GameSprite fighter = GameSprite.createSpriteByIcon(0, 0, 0, true);
        assertEquals(200, fighter.getnameID());
        assertTrue(fighter.setCurAnimation(GameSprite.ANIMATION_BATTLE_ATTACK_ACTION));
        // a monster's icon1 names its sprite, used on the map and in battle
        GameSprite monster = GameSprite.createSprite(801, true);
        assertTrue(monster.setCurAnimation(GameSprite.ANIMATION_BATTLE_ATTACK_HURT));
        assertEquals(0xE03020, pixelAt(monster, 24, 32));
        assertEquals(0xF0C020, pixelAt(GameSprite.createSprite(800), 24, 28));
    }

    @Test
    public void packedSpritesBackEveryPetAndTheBattleScreen() {
        // pet type 7 has no sprite of its own: the code falls back to 500 / 600 in the sprite packs
        assertTrue(ResourceHandler.getAniSprDataInPack(600).length > 0);
        GameSprite pet = GameSprite.createPetSpriteByIcon(7, false);
        assertEquals(0x30B040, pixelAt(pet, 24, 37));
        assertTrue(GameSprite.createPetSpriteByIcon(7, true).setCurAnimation(GameSprite.ANIMATION_BATTLE_STAND));
        // BattleAniEngine clones 1207 for every fighter and plays its "bones" animation 2
        assertTrue(GameSprite.createSprite(1207, true).setCurAnimation(GameSprite.ANIMATION_BATTLE_BONES));
        // Model.refreshWorldSprite uses the head sprite without a null check
        assertNotNull(GameSprite.createHeadSpriteByIcon(1));
        assertNotNull(GameSprite.createBattleEffSprite(GameSprite.EFF_HIT));
    }

    @Test
    public void mapTilesComeFromTheMapPack() {
        // the stand-in server's map names image 900: found in the pack, it is never requested
        assertTrue(ResourceHandler.isMapImageInPack((short) 900));
        byte[] png = ResourceHandler.getPackImageData(ResourceHandler.loadPackageData("/map/", 1),
                ResourceHandler.packImgIDList, 900);
        Image tiles = Image.createImage(png, 0, png.length);
        assertEquals(48, tiles.getWidth());
        assertEquals(24, tiles.getHeight());
    }

    @Test
    public void buffImageSetHasAFramePerBuffIcon() {
        ImageSet buffs = ImageSet.createImageSet("/common/", (short) 10);
        for (int buff = 1; buff <= 30; buff++) {
            int frame = com.hz.battle.BattleAniEngine.getBufferImageIndex(buff);
            assertEquals(12, buffs.getFrameWidth(frame));
            assertEquals(12, buffs.getFrameHeight(frame));
        }
        Image img = Image.createImage(24, 12);
        Graphics g = img.getGraphics();
        buffs.drawTopLeftFrame(g, 0, 0, 0);
        buffs.drawTopLeftFrame(g, 1, 12, 0);
        int[] px = new int[2];
        img.getRGB(px, 0, 1, 6, 6, 1, 1);
        img.getRGB(px, 1, 1, 18, 6, 1, 1);
        assertTrue(px[0] != px[1] && px[0] != 0xFFFFFFFF);
    }

    @Test
    public void pixelFontHasEveryLetterOfTheGamesTexts() {
        PixelFont font = PixelFont.getFont(12);
        String text = "Chơi game lành mạnh Đề phòng lừa gạt Sắp xếp thời gian chơi hợp lý Tận hưởng cuộc sống";
        for (int i = 0; i < text.length(); i++) {
            byte[] glyph = font.getChar(text.charAt(i));
            assertNotNull(text.substring(i, i + 1), glyph);
            assertEquals(PixelFont.isEnChar(text.charAt(i)) ? 12 : 24, glyph.length);
        }
        // 'A' starts three rows down (room for marks): its top row lights columns 1-3
        assertEquals(0x70, font.getChar('A')[3]);
        assertEquals(30, new PixelString("Việt", font).getWidth());
    }
}
