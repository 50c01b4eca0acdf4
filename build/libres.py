#!/usr/bin/env python3
"""Copies the res/ of each unpacked AAR (target/aar/*/res) to target/libres/<aar>/ in the form that
Debian's aapt (aapt 1) reads: <id name="x"/> becomes <item type="id" name="x"/>, and an attr named
twice in one declare-styleable is kept once, a framework attr (android:x) is not given a format
again, and a layout may name an id (@id/x) before the view that declares it. Prints the folders, one a line. Run by build/aapt.sh."""
import os, re, shutil, sys

target = sys.argv[1]  # the folder that holds aar/ (build/mvn.sh unpacks into target/aar)
out_root = os.path.join(target, "libres")
ID_TAG = re.compile(r'<id\s+name="([^"]+)"\s*/>')


def dedupe_styleables(text):
    def fix(match):
        seen, lines = set(), []
        for line in match.group(0).split("\n"):
            m = re.match(r'\s*<attr\s+name="([^"]+)"\s*/>\s*$', line)
            if m:
                if m.group(1) in seen:
                    continue
                seen.add(m.group(1))
            lines.append(line)
        return "\n".join(lines)
    return re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', fix, text, flags=re.S)


for aar in sorted(os.listdir(os.path.join(target, "aar"))):
    res = os.path.join(target, "aar", aar, "res")
    if not os.path.isdir(res):
        continue
    out = os.path.join(out_root, aar)
    if not os.path.isdir(out):
        shutil.copytree(res, out)
        for folder, _, files in os.walk(out):
            for name in files:
                kind = folder.split(os.sep)[-1]
                if not name.endswith(".xml") or not (kind.startswith("values") or kind.startswith("layout")):
                    continue
                path = os.path.join(folder, name)
                with open(path, encoding="utf-8") as f:
                    text = f.read()
                if kind.startswith("values"):
                    text = dedupe_styleables(ID_TAG.sub(r'<item type="id" name="\1"/>', text))
                    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
                else:
                    text = text.replace('"@id/', '"@+id/')
                with open(path, "w", encoding="utf-8") as f:
                    f.write(text)
    print(aar)
