#!/usr/bin/env python3
"""Write android-libs/pom.xml's <dependencies> from android-libs/aars.txt (one g:a:v a line).

Maven cannot resolve AndroidX graphs itself: POMs name AARs without <type>aar</type>
(so Maven looks for a .jar that does not exist) and pin siblings with [x,x] ranges that
conflict. This walks the POMs the way Gradle would (highest version wins, [x,x] read as x,
type taken from the dependency's own <packaging>) and writes a flat list: every AAR of the
closure with <type>aar</type> and all its transitives excluded, plus every jar that an AAR
needs (whose own transitives Maven resolves as usual). Run it again after editing aars.txt.
Needs only the POMs, which it fetches through Maven (`mvn dependency:resolve` on a temp pom).
"""
import os, re, subprocess, sys, tempfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
M2 = os.path.expanduser('~/.m2/repository')
NS = '{http://maven.apache.org/POM/4.0.0}'


def vkey(v):
    parts = re.split(r'[.\-]', v)
    out = []
    for p in parts:
        if p.isdigit():
            out.append((2, int(p), ''))
        else:  # alpha/beta/rc sort below releases
            out.append((1, 0, p))
    return out + [(1.5, 0, '')]


def pom_path(g, a, v):
    return os.path.join(M2, g.replace('.', '/'), a, v, f'{a}-{v}.pom')


def fetch(coords):
    coords = [c for c in coords if not os.path.exists(pom_path(*c))]
    if not coords:
        return
    deps = ''.join(f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
                   f'<type>pom</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>'
                   f'</exclusion></exclusions></dependency>' for g, a, v in coords)
    with tempfile.TemporaryDirectory() as d:
        with open(os.path.join(d, 'pom.xml'), 'w') as f:
            f.write('<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
                    '<groupId>tmp</groupId><artifactId>tmp</artifactId><version>1</version><packaging>pom</packaging>'
                    f'<dependencies>{deps}</dependencies></project>')
        subprocess.run(['mvn', '-B', '-q', '-ntp', '-f', os.path.join(d, 'pom.xml'),
                        'org.apache.maven.plugins:maven-dependency-plugin:3.8.1:resolve'], check=False)
    for g, a, v in coords:  # one by one for whatever the batch left out
        if not os.path.exists(pom_path(g, a, v)):
            subprocess.run(['mvn', '-B', '-q', '-ntp', 'org.apache.maven.plugins:maven-dependency-plugin:3.8.1:get',
                            '-Dtransitive=false', f'-Dartifact={g}:{a}:{v}:pom'], check=True)


def text(e, tag, default=None):
    x = e.find(NS + tag)
    return x.text.strip() if x is not None and x.text else default


def read_pom(g, a, v):
    root = ET.parse(pom_path(g, a, v)).getroot()
    packaging = text(root, 'packaging', 'jar')
    managed = {}
    dm = root.find(NS + 'dependencyManagement')
    if dm is not None:
        for d in dm.iter(NS + 'dependency'):
            managed[(text(d, 'groupId'), text(d, 'artifactId'))] = text(d, 'version')
    deps = []
    ds = root.find(NS + 'dependencies')
    for d in (ds if ds is not None else []):
        scope = text(d, 'scope', 'compile')
        if scope not in ('compile', 'runtime') or text(d, 'optional') == 'true':
            continue
        dg, da = text(d, 'groupId'), text(d, 'artifactId')
        if da.endswith('-ktx'):  # Kotlin-only extensions: the Java code needs none, several are not served
            continue
        dv = text(d, 'version') or managed.get((dg, da))
        if dv is None:
            print(f'  note: {g}:{a}:{v} -> {dg}:{da} has no version; left to Maven', file=sys.stderr)
            continue
        m = re.match(r'^[\[(]([^,\])]*)', dv)
        if m:  # a range: take its lower bound ([x,x] -> x)
            dv = m.group(1)
        deps.append((dg, da, dv))
    return packaging, deps


def main():
    libs = os.path.join(ROOT, 'android-libs')
    tops = [tuple(l.strip().split(':')) for l in open(os.path.join(libs, 'aars.txt'))
            if l.strip() and not l.startswith('#')]
    best = {}        # (g,a) -> version
    kind = {}        # (g,a,v) -> packaging
    edges = {}
    todo = list(tops)
    while todo:
        fetch(todo)
        nxt = []
        for g, a, v in todo:
            if (g, a) in best and vkey(best[(g, a)]) > vkey(v):
                continue
            best[(g, a)] = v
            if (g, a, v) in kind:
                continue
            packaging, deps = read_pom(g, a, v)
            kind[(g, a, v)] = packaging
            if packaging == 'aar':
                for d in deps:
                    if d[:2] not in best or vkey(d[2]) > vkey(best[d[:2]]):
                        nxt.append(d)
        todo = nxt
    # drop stale winners: a GA whose best version was later raised
    lines = []
    for (g, a), v in sorted(best.items()):
        if kind.get((g, a, v)) == 'aar':
            lines.append(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
                         f'<type>aar</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>'
                         f'</exclusion></exclusions></dependency>')
        else:
            lines.append(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version></dependency>')
    pom = os.path.join(libs, 'pom.xml')
    s = open(pom).read()
    s = re.sub(r'(<!-- BEGIN generated -->\n).*?[ \t]*(<!-- END generated -->)',
               lambda m: m.group(1) + '\n'.join(lines) + '\n    ' + m.group(2), s, flags=re.S)
    open(pom, 'w').write(s)
    print(f'{sum(1 for k in best if kind.get((k[0], k[1], best[k])) == "aar")} AARs, '
          f'{sum(1 for k in best if kind.get((k[0], k[1], best[k])) != "aar")} jars written to {pom}')


if __name__ == '__main__':
    main()
