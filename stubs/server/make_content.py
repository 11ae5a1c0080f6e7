#!/usr/bin/python3
# Writes the binary sample content of the game's server stand-in (JigsawServer) and the piece packs.
# Run from the project root:  /usr/bin/python3 stubs/server/make_content.py   (needs python3-pil)
#
#  stubs/server/content/img/<colour>.png     2048 x 2048 solid-colour sources (the game wants 2048)
#  stubs/server/content/thumb/<colour>.png   256 x 256 thumbnails of the same colours
#  src/main/assets/piece/36.zip, 64.zip      piece packs shipped in the app
#  stubs/server/content/piece/<n>.zip        the larger packs (100, 144, 225, 400), served as /<n>.zip
#
# A pack holds what EditCanvasMetrics.parsePieces/buildPieceBitmaps and PiecePathMapper read:
#  svg-<n>.svg      one closed <path> per piece, in the 2048 x 2048 source space (scaled by svgScaleRate);
#  jigsaw-<n>.json  frames{"jigsaw-<i>":{frame{x,y,w,h},spriteSourceSize{x,y}}}: frame = the piece's
#                   place in the atlas, spriteSourceSize = its place in the source; i = column + (row-1) *
#                   columns, 1-based, as PiecePathMapper counts. Difficulty.getJsonScaleRate() reads the
#                   225 and 400 frames at half scale (and their atlas at full), so those two are written
#                   in 4096 space, the others in 2048 space;
#  atlas-<n>.webp   the layer drawn over each cut piece: 2048 x 2048, transparent, a thin dark edge
#                   around every piece, laid out like the source.
# Pieces are plain squares on the grid. Output is deterministic (fixed zip dates).
import io
import json
import os
import zipfile

from PIL import Image, ImageDraw

ROOT = os.path.dirname(os.path.dirname(os.path.dirname(os.path.abspath(__file__))))
CONTENT = os.path.join(ROOT, "stubs", "server", "content")
ASSETS = os.path.join(ROOT, "src", "main", "assets", "piece")

SIZE = 2048
COLOURS = {
    "red": (220, 60, 50), "orange": (240, 150, 40), "yellow": (240, 210, 60),
    "green": (70, 170, 80), "blue": (60, 120, 210), "purple": (140, 80, 180),
}
# rows of each pack; 36 and 64 ship in assets, the rest come from the server
ROWS = [6, 8, 10, 12, 15, 20]


def solid_png(path, size, rgb):
    img = Image.new("P", (size, size), 0)
    img.putpalette(list(rgb))
    img.save(path, optimize=True)


def pack(rows):
    n = rows * rows
    f = 2 if rows in (15, 20) else 1
    edges = [round(k * SIZE / rows) for k in range(rows + 1)]
    frames = {}
    paths = []
    atlas = Image.new("RGBA", (SIZE, SIZE), (0, 0, 0, 0))
    draw = ImageDraw.Draw(atlas)
    for r in range(rows):
        for c in range(rows):
            i = r * rows + c + 1
            x0, x1, y0, y1 = edges[c], edges[c + 1], edges[r], edges[r + 1]
            frames["jigsaw-%d" % i] = {
                "frame": {"x": x0 * f, "y": y0 * f, "w": (x1 - x0) * f, "h": (y1 - y0) * f},
                "spriteSourceSize": {"x": x0 * f, "y": y0 * f},
            }
            paths.append('<path id="jigsaw-%d" fill="#000000" d="M%d,%d L%d,%d L%d,%d L%d,%d Z"/>'
                         % (i, x0, y0, x1, y0, x1, y1, x0, y1))
            draw.rectangle([x0, y0, x1 - 1, y1 - 1], outline=(0, 0, 0, 70), width=2)
    svg = ('<?xml version="1.0" encoding="UTF-8"?>\n'
           '<svg xmlns="http://www.w3.org/2000/svg" width="%d" height="%d" viewBox="0 0 %d %d">\n%s\n</svg>\n'
           % (SIZE, SIZE, SIZE, SIZE, "\n".join(paths)))
    webp = io.BytesIO()
    atlas.save(webp, "WEBP", lossless=True, quality=100, method=6)
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, "w", zipfile.ZIP_DEFLATED) as z:
        for name, data in (("svg-%d.svg" % n, svg.encode()),
                           ("jigsaw-%d.json" % n, json.dumps({"frames": frames}, indent=1).encode()),
                           ("atlas-%d.webp" % n, webp.getvalue())):
            info = zipfile.ZipInfo(name, date_time=(2024, 1, 1, 0, 0, 0))
            info.compress_type = zipfile.ZIP_DEFLATED
            z.writestr(info, data)
    out = ASSETS if rows in (6, 8) else os.path.join(CONTENT, "piece")
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, "%d.zip" % n), "wb") as fh:
        fh.write(buf.getvalue())


def main():
    for d in ("img", "thumb"):
        os.makedirs(os.path.join(CONTENT, d), exist_ok=True)
    for name, rgb in COLOURS.items():
        solid_png(os.path.join(CONTENT, "img", name + ".png"), SIZE, rgb)
        solid_png(os.path.join(CONTENT, "thumb", name + ".png"), 256, rgb)
    for rows in ROWS:
        pack(rows)


if __name__ == "__main__":
    main()
