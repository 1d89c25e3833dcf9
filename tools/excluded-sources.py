#!/usr/bin/env python3
"""Recomputes app/excluded-sources.txt: the files of app/src/main/java that don't compile yet.
Compiles the default source set offline, adds each file with an error to the list, and repeats until
the default build compiles. Usage: python3 tools/excluded-sources.py [--fresh]"""
import os, re, subprocess, sys

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
listfile = os.path.join(root, 'app', 'excluded-sources.txt')
build = '/tmp/build-excluded'
src = os.path.join(build, 'default-src') + '/'
err = re.compile(r'^\[ERROR\] (?:e: )?(?:file://)?(/\S+?\.(?:kt|java))[:\[ ]')

excluded = set()
if '--fresh' not in sys.argv and os.path.exists(listfile):
    excluded = {l.split('#')[0].strip() for l in open(listfile)} - {''}
while True:
    with open(listfile, 'w') as f:
        f.writelines(p + '\n' for p in sorted(excluded))
    r = subprocess.run(['mvn', '-B', '-o', 'compile', '-pl', 'app', '-Dapp.build.dir=' + build],
                       cwd=root, capture_output=True, text=True)
    bad = set()
    for line in r.stdout.splitlines():
        m = err.match(line)
        if m and m.group(1).startswith(src):
            bad.add(m.group(1)[len(src):])
        elif m:
            print('error outside the app sources:', line)
    print(f'{len(excluded)} excluded, {len(bad)} more with errors, rc={r.returncode}', flush=True)
    if r.returncode == 0:
        break
    if not bad:
        print(r.stdout[-4000:])
        sys.exit(1)
    excluded |= bad
