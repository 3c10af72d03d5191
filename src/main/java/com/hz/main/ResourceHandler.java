/*
 * Locates and reads binary resources packed into bundle files. Each bundle has a ".pn" list of
 * sorted short IDs and a ".pd" data file; loadAllIDList caches the map ID list and bundle 3 of
 * "/ani/", which isMapImageInPack and getPackImageData search later. The per-category getters map
 * a resource ID to a bundle number through fixed ID ranges and then call getAniData, which reopens
 * that bundle and reads just one entry. mapImage is a separate byte-array cache trimmed by
 * checkMapCache.
 */
package com.hz.main;

import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.map.GameMap;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class ResourceHandler {
    private static final int ANI_PNG_PAK = 19;
    public static final int MAX_MAP_CACHE = 50000;
    public static final int PACKAGE_DATA_FR = 3;
    public static final int PACKAGE_DATA_MAP = 1;
    public static final int PACKAGE_DATA_PL = 2;
    public static byte[][] packFrData = null;
    public static short[] packFrIDList = null;
    public static byte[][] packImgData = null;
    public static short[] packImgIDList = null;
    /**
     * Cache of byte[] values keyed by Integer, trimmed toward MAX_MAP_CACHE bytes by
     * checkMapCache.
     */
    public static Hashtable mapImage = new Hashtable();

    public static void clearPageData() {
        // Drops only the image data; the ID lists and the ani tables stay loaded.
        packImgData = (byte[][]) null;
    }

    /**
     * Must run before isMapImageInPack or lookups on these arrays, which otherwise see null.
     */
    public static void loadAllIDList() {
        packImgIDList = loadPackageName("/map/", 1);
        packFrIDList = loadPackageName("/ani/", 3);
        packFrData = loadPackageData("/ani/", 3);
    }

    /**
     * The path is prefix + number + ".pd", e.g. ("/ani/", 3) gives "/ani/3.pd"; returns null when
     * the resource cannot be opened or parsed.
     */
    public static byte[][] loadPackageData(String path, int id) {
        DataInputStream dis = null;
        try {
            try {
                dis = new DataInputStream(Utilities.getResourceAsStream(String.valueOf(path) + id + ".pd"));
                return formBytesPackData(dis);
            } catch (Exception e) {
                return (byte[][]) null;
            }
        } finally {
            Tool.safeCloseInputStream(dis);
        }
    }

    public static short[] loadPackageName(String path, int id) {
        DataInputStream dis = null;
        short[] nameList = null;
        try {
            dis = new DataInputStream(Utilities.getResourceAsStream(String.valueOf(path) + id + ".pn"));
            nameList = formBytesPackName(dis);
        } catch (Exception e) {
        } finally {
            Tool.safeCloseInputStream(dis);
        }
        return nameList;
    }

    private static final byte[][] formBytesPackData(DataInputStream dis) throws IOException {
        // Layout: a short count, then for each entry a short length followed by that many bytes;
        // count 2 with lengths 3 and 5 yields arrays of 3 and 5 bytes.
        short size = dis.readShort();
        byte[][] tempData = new byte[size][];
        for (int i = 0; i < size; i++) {
            tempData[i] = new byte[dis.readShort()];
            dis.readFully(tempData[i]);
        }
        return tempData;
    }

    /**
     * Layout: a short count followed by that many shorts; binary searches on the result assume
     * ascending order.
     */
    private static final short[] formBytesPackName(DataInputStream dis) throws IOException {
        short size = dis.readShort();
        short[] tempName = new short[size];
        for (int i = 0; i < size; i++) {
            tempName[i] = dis.readShort();
        }
        return tempName;
    }

    /**
     * Offset tables share the count-then-shorts layout of ID lists, so the same parser reads both.
     */
    private static final short[] fromBytesOffsetName(DataInputStream dis) throws IOException {
        return formBytesPackName(dis);
    }

    public static void allClear() {
        mapImage.clear();
    }

    public static void checkMapCache() {
        int sizeOfCache = Tool.countByteArrayHashSize(mapImage);
        // Nothing is removed until the reported total reaches MAX_MAP_CACHE.
        if (sizeOfCache >= MAX_MAP_CACHE) {
            Enumeration e = mapImage.keys();
            // Removes entries in the Hashtable's enumeration order, not by age, subtracting each
            // length and stopping once the total is at or below the cap: a total of 50300 whose
            // first entry is 400 bytes drops that one and stops at 49900.
            while (e.hasMoreElements()) {
                Integer imgIndex = (Integer) e.nextElement();
                byte[] data = (byte[]) mapImage.get(imgIndex);
                if (data != null) {
                    sizeOfCache -= data.length;
                    mapImage.remove(imgIndex);
                    if (sizeOfCache <= MAX_MAP_CACHE) {
                        return;
                    }
                }
            }
        }
    }

    public static short[] getRequireMapImageAndPlList() {
        GameMap m = GameWorld.gameMap;
        if (m == null) {
            return null;
        }
        return m.getReqImageAndPlList();
    }

    /**
     * Depends on loadAllIDList having filled packImgIDList.
     */
    public static boolean isMapImageInPack(short id) {
        return Tool.binarySearch(packImgIDList, id) >= 0;
    }

    /**
     * data and ids are parallel arrays: the position of id in the sorted ids selects the entry in
     * data. Returns null when data is null or empty or id is absent.
     */
    public static byte[] getPackImageData(byte[][] data, short[] ids, int id) {
        int aimIndex;
        if (data != null && data.length > 0 && (aimIndex = Tool.binarySearch(ids, id)) >= 0) {
            return data[aimIndex];
        }
        return null;
    }

    public static boolean isNeedChangeColorId(int id) {
        // True below 11000, from 12000 to 12999 and from 14000 to 14999; e.g. 11500 and 13500 give
        // false.
        return id < 11000 || (id >= 12000 && id < 13000) || (id >= 14000 && id < 15000);
    }

    public static byte[] getUIDataInPack(int id) {
        int pkId = getUIPakIDByIndex(id);
        if (pkId < 0) {
            return null;
        }
        return getAniData(id, pkId, "/ui/");
    }

    public static byte[] getAniPlDataInPack(int id) {
        int pkId = getAniPlPakIDByIndex(id);
        if (pkId < 0) {
            return null;
        }
        return getAniData(id, pkId, "/ani/");
    }

    public static byte[] getAniPngDataInPack(int id) {
        int pkId = getAniPngPakIDByIndex(id);
        // Bundle 19 (ids 15000 to 15999) is not read as a pack: each id loads its own
        // "/ani/<id>.png" file instead.
        if (pkId == 19) {
            return Utilities.getFileByte("/ani/" + id + ".png");
        }
        if (pkId < 0) {
            return null;
        }
        return getAniData(id, pkId, "/ani/");
    }

    public static byte[] getAniSprDataInPack(int id) {
        int pkId = getAniSprPakIDByIndex(id);
        if (pkId < 0) {
            return null;
        }
        return getAniData(id, pkId, "/ani/");
    }

    public static byte[] getAniData(int id, int pkId, String path) {
        byte[] buff = null;
        DataInputStream dis = null;
        try {
            // Bundle layout: the sorted ID list, then an offset table, then the entry bytes;
            // offsets count from the start of the byte area, which is where the stream sits after
            // both tables.
            dis = new DataInputStream(Utilities.getResourceAsStream(String.valueOf(path) + pkId + ".pd"));
            if (dis != null) {
                int aimIndex = Tool.binarySearch(formBytesPackName(dis), id);
                if (aimIndex >= 0) {
                    // The offset table has one value more than the IDs, since entry k spans
                    // offset[k] to offset[k+1]; offsets 0, 120, 300 with aimIndex 1 skip 120 bytes
                    // and read 180.
                    short[] offsetName = fromBytesOffsetName(dis);
                    if (offsetName != null) {
                        // offsets are stored as unsigned shorts
                        int i = offsetName[aimIndex] & 0xffff;
                        buff = new byte[(offsetName[aimIndex + 1] & 0xffff) - i];
                        dis.skipBytes(i);
                        dis.readFully(buff);
                        dis.close();
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            Tool.safeCloseInputStream(dis);
        }
        // null covers a missing bundle, an absent id and any read error.
        return buff;
    }

    /**
     * 0–59 → 1, 60–79 → 2, 80–109 → 3, 110–159 → 4, 160–299 → 5; 300 or more gives -1, so
     * getUIDataInPack returns null.
     */
    private static final int getUIPakIDByIndex(int id) {
        if (id < 60) {
            return 1;
        }
        if (id < 80) {
            return 2;
        }
        if (id < 110) {
            return 3;
        }
        if (id < 160) {
            return 4;
        }
        if (id < 300) {
            return 5;
        }
        return -1;
    }

    /**
     * Below 6000 → 200, to 7999 → 201, to 8384 → 202, to 9999 → 203, to 19999 → 204, and -1 from
     * 20000.
     */
    private static final int getAniPlPakIDByIndex(int id) {
        if (id < 6000) {
            return 200;
        }
        if (id < 8000) {
            return 201;
        }
        if (id < 8385) {
            return 202;
        }
        if (id < 10000) {
            return 203;
        }
        if (id < 20000) {
            return 204;
        }
        return -1;
    }

    /**
     * Below 8000 ids go to bundles 10–15 in blocks of 1000 or 2000; 8000–8064 → 30, 8065–8128 → 31
     * and so on to 8705–8832 → 41; 8833–11999 → 16. Then 12000–12116 → 17, 12117–13999 → 22,
     * 14000–14060 → 18, 14061–14124 → 49, 14125–14999 → 48, 15000–15999 → 19, 16000–16999 → 20,
     * 17000–18081 → 21, 18082–18999 → 23, 19000–19999 → 24, 20000 up → -1.
     */
    private static final int getAniPngPakIDByIndex(int id) {
        if (id < 2000) {
            return 10;
        }
        if (id < 4000) {
            return 11;
        }
        if (id < 5000) {
            return 12;
        }
        if (id < 6000) {
            return 13;
        }
        if (id < 7000) {
            return 14;
        }
        if (id < 8000) {
            return 15;
        }
        if (id < 8065) {
            return 30;
        }
        if (id < 8129) {
            return 31;
        }
        if (id < 8193) {
            return 32;
        }
        if (id < 8257) {
            return 33;
        }
        if (id < 8321) {
            return 34;
        }
        if (id < 8385) {
            return 35;
        }
        if (id < 8449) {
            return 36;
        }
        if (id < 8513) {
            return 37;
        }
        if (id < 8577) {
            return 38;
        }
        if (id < 8641) {
            return 39;
        }
        if (id < 8705) {
            return 40;
        }
        if (id < 8833) {
            return 41;
        }
        if (id >= 12000) {
            if (id < 14000) {
                if (id >= 12117) {
                    return 22;
                }
                return 17;
            } else if (id < 14061) {
                return 18;
            } else {
                if (id < 14125) {
                    return 49;
                }
                if (id < 15000) {
                    return 48;
                }
                if (id < 16000) {
                    return 19;
                }
                if (id < 17000) {
                    return 20;
                }
                if (id < 18082) {
                    return 21;
                }
                if (id < 19000) {
                    return 23;
                }
                if (id < 20000) {
                    return 24;
                }
                return -1;
            }
        } else {
            return 16;
        }
    }

    private static final int getAniSprPakIDByIndex(int id) {
        // Below 100 → 50, 100–199 → 100, then 101–104 per hundred to 599, 600–620 → 105, 621–699 →
        // 98, 700–799 → 106, 800–1099 → 109, 1100–1299 → 107, 1300–1399 → 108.
        if (id < 100) {
            return 50;
        } else if (id < 200) {
            return 100;
        } else {
            if (id < 300) {
                return 101;
            }
            if (id < 400) {
                return 102;
            }
            if (id < 500) {
                return 103;
            }
            if (id < 600) {
                return 104;
            }
            if (id < 621) {
                return 105;
            }
            if (id < 700) {
                return 98;
            }
            if (id < 800) {
                return 106;
            }
            if (id < 1100) {
                return 109;
            }
            if (id < 1300) {
                return 107;
            }
            if (id >= 1400) {
                if (id >= 2000 && id < 4000) {
                    // One bundle per hundred from 120, e.g. 2450 → 124; inside bundle 129
                    // (2900–2999), ids 2963 and up go to 130.
                    int pakId = ((id - 2000) / 100) + 120;
                    return (pakId != 129 || id < 2963 || id >= 3000) ? pakId : 130;
                } else if (id < 30000 || id >= 34999) {
                    return -1;
                } else {
                    // One bundle per hundred from 150, e.g. 30250 → 152; inside bundle 154, ids
                    // 30463–30499 go to 180.
                    int pakId2 = ((id - 30000) / 100) + 150;
                    return (pakId2 != 154 || id < 30463 || id >= 30500) ? pakId2 : 180;
                }
            } else {
                return 108;
            }
        }
    }
}
