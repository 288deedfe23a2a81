#!/usr/bin/env python3
"""What the Android Gradle plugin would do for this Maven build, with Debian's aapt2.

1. Puts the classes of every AAR in target/aars (classes.jar and libs/*.jar) into target/classes,
   where Maven's compilers and the tests find them.
2. Compiles the AARs' resources (material's <macro> tags expanded, which this aapt2 predates) and
   src/main/res, and links them against the framework resources of target/framework into
   target/app.ap_, writing R for the app and for every library package.

Usage: android.py TARGET_DIR
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

target = os.path.abspath(sys.argv[1])
base = os.path.dirname(target)
classes = os.path.join(target, "classes")
work = os.path.join(target, "android")
os.makedirs(classes, exist_ok=True)
os.makedirs(work, exist_ok=True)


def unzip_jar(data):
    """Copies a jar's classes (not its manifest) into target/classes."""
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for name in jar.namelist():
            if (name.endswith(".class") and not name.startswith("META-INF/")) or name.endswith(".kotlin_module"):
                out = os.path.join(classes, name)
                os.makedirs(os.path.dirname(out), exist_ok=True)
                with open(out, "wb") as fh:
                    fh.write(jar.read(name))


def expand_macros(res_dir):
    """Replaces each @macro/name reference by the macro's value and drops the macro tags."""
    macro = re.compile(r'<macro name="([^"]+)">(.*?)</macro>\s*', re.S)
    macros = {}
    files = glob.glob(os.path.join(res_dir, "**", "*.xml"), recursive=True)
    for path in files:
        with open(path, encoding="utf-8") as fh:
            for name, value in macro.findall(fh.read()):
                macros[name] = value.strip()
    if not macros:
        return
    ref = re.compile(r"@macro/([A-Za-z0-9_.]+)")
    for path in files:
        with open(path, encoding="utf-8") as fh:
            text = fh.read()
        new = macro.sub("", text)
        for _ in range(5):
            new = ref.sub(lambda m: macros[m.group(1)], new)
        if new != text:
            with open(path, "w", encoding="utf-8") as fh:
                fh.write(new)


packages = []
flats = []
for aar in sorted(glob.glob(os.path.join(target, "aars", "*.aar"))):
    name = os.path.basename(aar)[:-4]
    stamp = os.path.join(work, name + ".done")
    flat = os.path.join(work, name + ".flat.zip")
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        manifest = z.read("AndroidManifest.xml").decode("utf-8")
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        has_res = any(n.startswith("res/") and not n.endswith("/") for n in names)
        if not os.path.exists(stamp):
            for n in names:
                if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar")):
                    unzip_jar(z.read(n))
            if has_res:
                res = os.path.join(work, name, "res")
                shutil.rmtree(os.path.join(work, name), ignore_errors=True)
                for n in names:
                    if n.startswith("res/") and not n.endswith("/"):
                        out = os.path.join(work, name, n)
                        os.makedirs(os.path.dirname(out), exist_ok=True)
                        with open(out, "wb") as fh:
                            fh.write(z.read(n))
                expand_macros(res)
                subprocess.run(["aapt2", "compile", "--dir", res, "-o", flat], check=True)
            open(stamp, "w").close()
    if has_res:
        packages.append(package)
        flats.append(flat)

app_flat = os.path.join(work, "app.flat.zip")
if os.path.exists(app_flat):
    os.remove(app_flat)
subprocess.run(["aapt2", "compile", "--dir", os.path.join(base, "src", "main", "res"), "-o", app_flat],
               check=True)

r_dir = os.path.join(target, "generated-sources", "r")
shutil.rmtree(r_dir, ignore_errors=True)
os.makedirs(r_dir)
cmd = ["aapt2", "link", "-I", os.path.join(target, "framework", "framework-res.jar"),
       "--manifest", os.path.join(base, "src", "main", "AndroidManifest.xml"),
       "-o", os.path.join(target, "app.ap_"), "--java", r_dir, "--auto-add-overlay",
       "--extra-packages", ":".join(sorted(set(packages)))]
for flat in flats + [app_flat]:
    cmd += ["-R", flat]
subprocess.run(cmd, check=True)
