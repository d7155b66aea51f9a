#!/usr/bin/env python3
"""Writes the game's binary resources under src/main/resources: the data tables, the character
and map files, the blank glyph font, blank placeholder images (one flat colour each, sized to
what the data draws) and silent sounds. Run from the repository root."""
import os
import struct
import zlib

OUT = 'src/main/resources'


def put(path, data):
    path = os.path.join(OUT, path.lstrip('/'))
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(data)


def sh(values):
    return b''.join(struct.pack('>h', v) for v in values)


def framed(body):
    """The length header of GameUtils.readByteArray and its kin: 4 bytes counting themselves."""
    return struct.pack('>i', len(body) + 4) + body


def png(w, h, rgb):
    raw = b''.join(b'\0' + bytes(rgb) * w for _ in range(h))
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


def image(path, w, h, seed):
    put('/img/' + path + '.png', png(w, h, ((seed * 67) % 200 + 40, (seed * 131) % 200 + 40, (seed * 29) % 200 + 40)))


# Characters: .mou (image column, x, y, w, h), .frm (attack box, body box, parts), .act (rows of
# frame, 0, 0, ticks).
def char(char_id, mou, frames, rows):
    put('/char/%d.mou' % char_id, sh([len(mou)] + sum(mou, [])))
    frm = sh([len(frames)])
    for header, parts in frames:
        frm += sh(header + [len(parts)] + sum(parts, []))
    put('/char/%d.frm' % char_id, frm)
    act = sh([len(rows)])
    for row in rows:
        act += sh([len(row)] + sum([[f, 0, 0, t] for f, t in row], []))
    put('/char/%d.act' % char_id, act)


ATTACK_STATES = list(range(10, 16)) + [31] + list(range(35, 48))


def unit_rows():
    rows = []
    for s in range(48):
        if s in ATTACK_STATES:
            rows.append([(0, 2), (1, 1), (0, 3)])   # the attack frame lasts one tick: one hit
        elif s == 1:
            rows.append([(0, 3), (0, 3)])
        elif s in (2, 4, 5):
            rows.append([(2, 6)])
        else:
            rows.append([(0, 4)])
    return rows


BODY = [-15, -60, 15, 0]
char(0, [[0, 0, 0, 30, 60], [1, 0, 0, 40, 10]],
     [([0, 0, 0, 0] + BODY, [[0, 0, -15, -60]]),
      ([0, -50, 60, -20] + BODY, [[0, 0, -15, -60], [1, 0, 15, -45]]),
      ([0, 0, 0, 0, -30, -20, 30, 0], [[0, 0, -15, -60]])], unit_rows())
char(6, [[0, 0, 0, 30, 60], [1, 0, 0, 50, 10]],
     [([0, 0, 0, 0] + BODY, [[0, 0, -15, -60]]),
      ([0, -50, 90, -20] + BODY, [[0, 0, -15, -60], [1, 0, 15, -45]]),
      ([0, 0, 0, 0, -30, -20, 30, 0], [[0, 0, -15, -60]])], unit_rows())
char(21, [[0, 0, 0, 24, 40]], [([0, 0, 0, 0, -12, -40, 12, 0], [[0, 0, -12, -40]])] * 3,
     [[(0, 4)]] * 48)
# Set 0, AnimatedSprite: frame 0 an effect, 1..4 the buff icons on screen, 5 a summon's mark.
effect_rows = [[(0, 2)]] * 86
effect_rows[1] = effect_rows[2] = [(0, 2), (0, 2)]
effect_rows[3] = [(0, 3)] * 3
for i in range(4):
    effect_rows[66 + i] = [(1 + i, 8), (1 + i, 8)]
    effect_rows[70 + i] = [(5, 4)]
char(22, [[0, 0, 0, 20, 20], [0, 0, 0, 12, 12]],
     [([0] * 8, [[0, 0, -10, -10]])] + [([0] * 8, [[1, 0, 150 + 16 * i, 40]]) for i in range(4)]
     + [([0] * 8, [[0, 0, -10, -90]])], effect_rows)
char(23, [[4, 0, 0, 16, 16]], [([0] * 8, [[0, 0, -8, -16]])], [[(0, 4)]] * 64)
char(24, [[0, 0, 0, 24, 24]], [([0] * 8, [[0, 0, -12, -24]])], [[(0, 4), (0, 4)]])

# The short tables, in the order GameData reads them.
per_char = lambda fill: [fill] * (25 * 49)
anim_index = per_char(-1)
move_index = per_char(-1)
tile_map = per_char(-1)
for c in (0, 6, 21):
    anim_index[c * 49:c * 49 + 48] = range(48)
for s in range(10, 16):
    tile_map[s] = 0                            # the player's slash
tile_map[6 * 49 + 11] = tile_map[6 * 49 + 12] = 1  # the enemy's skills
move_index[6 * 49 + 4] = move_index[6 * 49 + 5] = 0  # knocked back
anim_types = [1] * 86
anim_types[66:70] = [0] * 4
records = [[0, 0, 1, 0, -40]] * 93
records[0] = [0, 1, 1, 30, -40]
records[1] = [0, 2, 1, 40, -40]
records[64] = [0, 3, 1, -20, -70]
records[65] = [2, 3, 1, 20, -70]
spawn_range = [0, 1, 2] + [2] * 61 + [64, 66, 66]
chance = lambda phase2: [0, 0, phase2, 0, 0, 0, 0, 0, 0] * 2
skills = [0] * 375
skills[90:105] = [5, 5, 11, 5, 12, 5, 5, 11, 5, 12, 5, 5, 5, 5, 5]
ranged = [0] * 375
ranged[90:105] = [1] * 15
actions = [0] * 375
actions[90:105] = [0, 0, 5, 0, 3, 0, 0, 5, 0, 0, 5, 5, 3, 0, 0]
level_offset = [0, 4, 9, 16, 25, 35]
unit = []
for lv in range(5):
    for rank in range(level_offset[lv + 1] - level_offset[lv]):
        for s, bonus in enumerate([5, 5, 3, 20, 9, 15, 10]):
            unit += [bonus * rank * (lv + 1), 50 * (rank + 1) * (lv + 1)]
hud = [1, 6, 0, 2, 0, 60, 1, 5, 1, 0, 0, 0, 1, 13, 1, 0, 0, 0,
       2, 8, 0, 2, 0, 0, 2, 3, 1, 0, 0, 0, 2, 5, 1, 0, 0, 0]
counts = [1] * 100
counts[26], counts[44], counts[67], counts[90], counts[91] = 59, 30, 6, 3, 3
base_chance = [0] * 25
base_chance[6] = 20
speeds = [0] * 25
speeds[0], speeds[6] = 11, 6
growth = [100, 0, 0, 0, 0, 0] * 2 + [10, 40, 2, 8, 1, 2] + [100, 0, 0, 0, 0, 0] * 5
tables = [anim_index, anim_types, chance(60), [0] * 12 + [0, 10, 2, 5, 5, 15], base_chance, speeds,
          [2, 2, 2], growth, [90, 0, 0, 0, 0, 0, 91, 0, 0, 0, 0, 0], [20, 80, 3, 12, 2, 4, 20, 30],
          move_index, chance(70), spawn_range, sum(records, []), [20] * 25, [36, 2, 51, 1, 54, 1, 37, 2],
          tile_map, unit, actions, skills, ranged, hud, counts]
put('/dat/table.data', sh([len(tables)]) + b''.join(sh([len(t)] + list(t)) for t in tables))

drops = [0] * 78
drops[65:78] = [2, 60, 60, 36, 60, 51, 60, 54, 37, 60, 60, 38, 55]
put('/dat/drop.data', framed(struct.pack('>i', len(drops)) + bytes(d & 255 for d in drops) + b'\0'))
put('/dat/move.data', framed(struct.pack('>i', 1) + bytes([4]) + bytes(b & 255 for b in [-4, -4, -4, -2])))
labels = [[0, 1], [2, 3], [4, 5], [6, 7], [8, 9], [10, 11], [12, 13], [14], [14], [15, 0], [1, 2, 3]]
put('/dat/label.data', framed(struct.pack('>i', len(labels)) + b''.join(bytes([len(l)]) + sh(l) for l in labels)))
put('/dat/font.data', bytes(16 * 12 * 2))
# State sequences: rows 0..4 the player's by weapon tier, 5..9 charId 6's for actions 5..9.
bang = [[10, 26, 0]] * 5 + [[10, 26, 0], [10, 10, 26, 0], [10, 26, 0], [10, 26, 0], [10, 26, 0]]
put('/dat/bang.data', framed(struct.pack('>i', len(bang)) + b''.join(bytes([len(r)] + r) for r in bang)))


# Maps: header (locks, start x and y, bounds at 7..10), images, props, units, triggers.
def section(start, images, props, units, triggers):
    data = sh([0, 0, start[0], start[1], 0, 0, 0, 20, 440, 300, 220])
    for recs in (images, props, units):
        data += sh([len(recs)] + sum([r + [0] * (11 - len(r)) for r in recs], []))
    return data + sh([len(triggers)] + sum([[x, y, 0, 0, 0, 0, to, nxt, kind] for x, y, to, nxt, kind in triggers], []))


backdrop = [[0, 0, 0, 0, 0, 0, 0, 0, 0, 0], [240, 0, 0, 0, 0, 0, 0, 1, 0, 0], [300, 260, 0, 0, 0, 0, 0, 2, 0, 1]]
enemy = lambda x, kind: [x, 198, 1, 1, kind, 0, 0, 6]
put('/map/0.sce', sh([0, 2])
    + section((60, 260), backdrop, [[200, 240, 0, 0, 0, 0, 0, 60]], [enemy(300, 1)],
              [(440, 260, 1, 0, 3), (240, 240, -1, 0, 1)])
    + section((40, 260), backdrop, [], [enemy(250, 2), enemy(380, 3)], [(440, 260, -1, 1, 3)]))
put('/map/1.sce', sh([0, 1])
    + section((40, 260), backdrop, [], [enemy(300, 9), enemy(400, 4)], [(440, 260, -1, 0, 3)]))

# Blank placeholder art.
for i in list(range(48, 59)):
    image('26/%d' % i, 8, 10, i)
for i in (0, 1, 2, 3, 12, 17, 18, 27, 28, 29):
    image('44/%d' % i, 20, 20, i)
for i in (4, 5):
    image('67/%d' % i, 6, 6, i)
for s in (90, 91):
    for i in range(2):
        image('%d/%d' % (s, i), 240, 320, s + i)
    image('%d/2' % s, 60, 40, s + 2)
image('81', 8, 8, 81)
for i in (1, 2, 7, 11, 15, 33, 40, 41, 46, 47, 48, 49, 50, 51, 52, 53, 64, 66, 68, 71, 76, 84):
    image(str(i), 64, 64, i)

# Silent sounds, one track per stage.
rate, length = 8000, 4000
wav = (b'RIFF' + struct.pack('<I', 36 + length) + b'WAVEfmt ' + struct.pack('<IHHIIHH', 16, 1, 1, rate, rate, 1, 8)
       + b'data' + struct.pack('<I', length) + b'\x80' * length)
for track in (0, 1):
    put('/snd/%d.wav' % track, wav)
