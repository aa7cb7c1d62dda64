#!/usr/bin/env python3
"""Pins resource ids for aapt: the code reads resources through plain id tables (app/res2/*,
app/res/*, res/*, resources/dimens/DimenIds) holding the numbers of the original build, and through
app/res2/Styleable's attribute arrays. For every name of those tables that some resource defines
(the dry aapt run's R.java lists them), this writes <public> with exactly the table's number; a
pinned id also gets an <item type="id"> (aapt wants a values definition). Types that nothing pins
get an anchor at a free type id (aapt 10 aborts unless type 0x01 is attr or empty).
Usage: gen-public.py <java source root> <dry R.java> <out values dir> <res dir>...
"""
import os, re, sys

src, dry_r, out, res_dirs = sys.argv[1], sys.argv[2], sys.argv[3], sys.argv[4:]
TABLES = ['resources/dimens/DimenIds.java', 'app/res2/ResourceIds.java', 'app/res/StringResources.java',
          'app/res2/Layout.java', 'res/IdRes2.java', 'res/DrawableRes2.java', 'app/res2/Drawable2.java',
          'app/res/StyleResources.java', 'res/StringRes2.java', 'app/res2/Style.java', 'app/res2/Navigation.java',
          'app/res2/Menu2.java', 'app/res/ArrayResources.java']
# type byte -> resource type; navigation graphs live in res/transition (aapt 10 has no navigation type)
TYPES = {0x04: 'attr', 0x07: 'dimen', 0x08: 'drawable', 0x0a: 'id', 0x0d: 'layout', 0x0f: 'menu', 0x10: 'mipmap',
         0x11: 'transition', 0x14: 'string', 0x15: 'style', 0x17: 'xml'}

wanted = {}  # (type, R name) -> id
for t in TABLES:
    text = open(os.path.join(src, t), encoding='utf-8').read()
    for name, value in re.findall(r'static (?:final )?int (\w+)\s*=\s*(21\d{8})\s*;', text):
        v = int(value)
        if (v >> 16) & 0xff in TYPES:
            wanted[(TYPES[(v >> 16) & 0xff], name)] = v
text = open(os.path.join(src, 'app/res2/Styleable.java'), encoding='utf-8').read()
index = {name: int(i) for name, i in re.findall(r'static int (\w+)\s*=\s*(\d+)\s*;', text)}
for array, body in re.findall(r'static int\[\]\s*(\w+)\s*=\s*\{([^}]*)\}', text):
    values = [int(x, 0) for x in re.findall(r'0x[0-9a-fA-F]+|\d+', body)]
    for name, i in index.items():
        if name.startswith(array + '_') and i < len(values) and values[i] >> 24 == 0x7f:
            wanted[('attr', name[len(array) + 1:])] = values[i]

defined, order, rtype = {}, [], None  # type -> set of R names, in R order
for line in open(dry_r, encoding='utf-8'):
    m = re.search(r'public static final class (\w+)', line)
    if m:
        rtype = m.group(1)
        continue
    m = re.search(r'public static final int (\w+)=0x', line)
    if m and rtype != 'styleable':
        if rtype not in defined:
            defined[rtype] = []
            order.append(rtype)
        defined[rtype].append(m.group(1))

styles = {}  # R name of a style -> its resource name (R turns '.' into '_')
for d in res_dirs:
    for root, _, files in os.walk(d):
        if os.path.basename(root).startswith('values'):
            for f in files:
                for n in re.findall(r'<style\s+name="([^"]+)"', open(os.path.join(root, f), encoding='utf-8').read()):
                    styles[n.replace('.', '_')] = n

lines, ids, used = [], [], set()
for (t, name), v in sorted(wanted.items(), key=lambda x: x[1]):
    if name in defined.get(t, ()):
        lines.append(f'  <public type="{t}" name="{styles.get(name, name) if t == "style" else name}" id="0x{v:08x}"/>')
        used.add((v >> 16) & 0xff)
        if t == 'id':
            ids.append(f'  <item type="id" name="{name}"/>')
pinned = {t for (t, name) in wanted if name in defined.get(t, ())}
free = (b for b in range(2, 0x80) if b not in used and b not in TYPES)
for t in order:
    if t in pinned or t == 'attr' and 0x04 in used:
        continue
    b = 0x04 if t == 'attr' and 0x04 not in used else next(free)
    name = next((n for n in defined[t] if t != 'style' or n in styles), None)
    if name:
        lines.append(f'  <public type="{t}" name="{styles.get(name, name) if t == "style" else name}" id="0x7f{b:02x}0000"/>')
os.makedirs(out, exist_ok=True)
open(os.path.join(out, 'public.xml'), 'w').write('<resources>\n' + '\n'.join(lines) + '\n</resources>\n')
open(os.path.join(out, 'ids.xml'), 'w').write('<resources>\n' + '\n'.join(ids) + '\n</resources>\n')
