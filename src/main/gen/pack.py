"""Writers for the game's pack files, in the formats com.hz.main.ResourceHandler reads (big-endian).

Imported by the generators beside it; the build runs each generator with the output folder.
"""
import os
import struct


def out_path(root, name):
    path = os.path.join(root, name.lstrip("/"))
    os.makedirs(os.path.dirname(path), exist_ok=True)
    return path


def write_name_list(root, name, ids):
    """A .pn file: int16 n; int16 id[n], ascending (searched with Tool.binarySearch)."""
    ids = sorted(ids)
    with open(out_path(root, name), "wb") as f:
        f.write(struct.pack(">h%dh" % len(ids), len(ids), *ids))


def write_package_data(root, name, blobs):
    """A .pd data list: int16 n; n x { int16 len; byte[len] }, parallel to its .pn list."""
    with open(out_path(root, name), "wb") as f:
        f.write(struct.pack(">h", len(blobs)))
        for b in blobs:
            f.write(struct.pack(">h", len(b)) + b)


def write_indexed_pack(root, name, entries):
    """An indexed .pd pack: int16 n; int16 ids[n] ascending; int16 n+1; uint16 offs[n+1]
    (counted from the end of the table); then the data. entries: {id: bytes}."""
    ids = sorted(entries)
    offs, pos = [], 0
    for i in ids:
        offs.append(pos)
        pos += len(entries[i])
    offs.append(pos)
    with open(out_path(root, name), "wb") as f:
        f.write(struct.pack(">h%dh" % len(ids), len(ids), *ids))
        f.write(struct.pack(">h%dH" % len(offs), len(offs), *offs))
        for i in ids:
            f.write(entries[i])
