#!/usr/bin/python3
"""Placeholder pictures and sounds named by the stand-in scenarios (MakeScenarios.java).

    /usr/bin/python3 stubs/tools/make_scenario_media.py stubs/data

Needs Debian's python3-pil (JPEG and PNG) and sox with libsox-fmt-all (Ogg Vorbis).

Pictures: one solid shape on a plain background, a different colour per file. Backgrounds are
JPEG at the 854x480 canvas size (AdvRun draws them unscaled at 0,0). Characters are 600x480 PNG
with a transparent background (AdvRun draws them at x -86 / 127 / 340 on the 854x480 canvas,
centred at 127 + 300 = 427).
Album thumbnails of event pictures are JPEG at 144x162, the size of the locked one, stmal000.jpg.
Sounds: Ogg Vorbis, 22050 Hz mono, a short sine tone with a different pitch per file.
"""
import os
import subprocess
import sys

from PIL import Image, ImageDraw

CANVAS = (854, 480)
CHARA = (600, 480)
THUMB = (144, 162)

# name: (background colour, shape, shape colour, box)
BACKGROUNDS = {
    "bg0010.jpg": ((196, 224, 246), "ellipse", (236, 150, 186), (327, 90, 527, 290)),    # 城下: pale sky, pink circle
    "bg0020.jpg": ((112, 78, 46), "rectangle", (214, 184, 128), (0, 300, 854, 480)),     # 日新館の道場: brown, tan floor
    "bg0030.jpg": ((58, 142, 128), "rectangle", (36, 74, 168), (0, 330, 854, 410)),      # 川辺: teal, blue river band
    "ev101.jpg": ((236, 190, 64), "rectangle", (170, 70, 40), (367, 160, 487, 480)),     # event 201/01, 朝の道: gold, rust road
}

# name: the same as BACKGROUNDS, at the THUMB size: album thumbnails of seen event pictures
# (stmal000.jpg, the locked slot, is grey)
THUMBNAILS = {
    "stmal101.jpg": ((236, 190, 64), "rectangle", (170, 70, 40), (52, 40, 92, 162)),
}

# name: shape colour; each an upright ellipse in the middle of a transparent 600x480 picture
CHARAS = {
    "ch1000.png": (36, 56, 140),     # hero
    "ch1001.png": (118, 58, 168),    # hero, second face
    "ch2000.png": (34, 112, 58),     # father
    "ch3000.png": (172, 46, 46),     # friend (生徒１)
}

# name: (seconds, Hz)
SOUNDS = {
    "bgm01.ogg": (1.0, 330),
    "bgm02.ogg": (1.0, 392),
    "bgm03.ogg": (1.0, 262),
    "se001.ogg": (0.25, 880),
    "se002.ogg": (0.25, 1320),
    "vc000001.ogg": (0.4, 220),
    "vc000002.ogg": (0.4, 247),
    "vc000003.ogg": (0.4, 277),
    "vc000004.ogg": (0.4, 294),
    "vc000005.ogg": (0.4, 311),
    "vc000006.ogg": (0.4, 349),
    "vc000007.ogg": (0.4, 370),
    "vc000008.ogg": (0.4, 415),
}


def main():
    out = sys.argv[1] if len(sys.argv) > 1 else "stubs/data"
    os.makedirs(out, exist_ok=True)
    for name, (ground, shape, colour, box) in {**BACKGROUNDS, **THUMBNAILS}.items():
        im = Image.new("RGB", THUMB if name in THUMBNAILS else CANVAS, ground)
        getattr(ImageDraw.Draw(im), shape)(box, fill=colour)
        im.save(os.path.join(out, name), "JPEG", quality=85)
    for name, colour in CHARAS.items():
        im = Image.new("RGBA", CHARA, (0, 0, 0, 0))
        ImageDraw.Draw(im).ellipse((190, 40, 410, 560), fill=colour + (255,))
        im.save(os.path.join(out, name), "PNG", optimize=True)
    for name, (seconds, hz) in SOUNDS.items():
        subprocess.run(["sox", "-n", "-r", "22050", "-c", "1", os.path.join(out, name),
                        "synth", str(seconds), "sine", str(hz),
                        "fade", "0.02", str(seconds), "0.05", "vol", "0.5"], check=True)
    for name in list(BACKGROUNDS) + list(THUMBNAILS) + list(CHARAS) + list(SOUNDS):
        print(name, os.path.getsize(os.path.join(out, name)))


if __name__ == "__main__":
    main()
