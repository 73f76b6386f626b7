#!/usr/bin/env python3
"""Writes values/public.xml so that aapt gives each resource that res/ defines the number the
committed R.java gives its name. Usage: public_ids.py R.java res/ out/values/public.xml"""
import os, re, sys
import xml.etree.ElementTree as ET

r_java, res_dir, out = sys.argv[1:4]
numbers, kind = {}, None
for line in open(r_java, encoding="utf-8"):
    m = re.search(r"static final class (\w+)", line)
    if m:
        kind = m.group(1)
    m = re.search(r"static final int (\w+) = (0x[0-9a-fA-F]+);", line)
    if m and kind != "styleable":
        numbers[(kind, m.group(1))] = m.group(2)

defined = set()
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style",
              "attr": "attr", "drawable": "drawable", "string-array": "array", "array": "array"}
for folder in sorted(os.listdir(res_dir)):
    kind = folder.split("-")[0]
    for name in os.listdir(os.path.join(res_dir, folder)):
        if kind != "values":
            defined.add((kind, name.split(".")[0]))
            continue
        for el in ET.parse(os.path.join(res_dir, folder, name)).getroot().iter():
            tag = "attr" if el.tag == "attr" else VALUE_TAGS.get(el.tag, el.get("type") if el.tag == "item" else None)
            if tag and el.get("name") and not el.get("name").startswith("android:"):
                defined.add((tag, el.get("name")))

os.makedirs(os.path.dirname(out), exist_ok=True)
with open(out, "w", encoding="utf-8") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (kind, name), number in sorted(numbers.items()):
        if (kind, name) in defined:
            f.write(f'    <public type="{kind}" name="{name}" id="{number}"/>\n')
    f.write("</resources>\n")
