#!/usr/bin/env python3
"""Moves the nested class styleable out of DIR/R.java into the top-level class R$styleable (DIR/R$styleable.java).

The first commit imports com.lorvirio.alarmmobile.android.R$styleable; a nested R.styleable beside it would make
the same class file.
"""
import os, re, sys

folder = sys.argv[1]
path = os.path.join(folder, 'R.java')
with open(path) as f:
    text = f.read()
start = text.find('public static final class styleable {')
if start < 0:
    sys.exit(0)
depth, end = 0, start
for end in range(text.index('{', start), len(text)):
    depth += {'{': 1, '}': -1}.get(text[end], 0)
    if depth == 0:
        break
body = text[start:end + 1].replace('public static final class styleable', 'public final class R$styleable', 1)
package = re.search(r'^package [\w.]+;', text, re.M).group(0)
with open(path, 'w') as f:
    f.write(text[:start] + text[end + 1:])
with open(os.path.join(folder, 'R$styleable.java'), 'w') as f:
    f.write(package + '\n\n' + body + '\n')
