#!/usr/bin/env python3
"""Android build step that Maven runs at generate-sources (there is no Android Gradle plugin here).

Unpacks the AARs that maven-dependency-plugin copied to target/aars (target/test-aars for the
test class path), puts their classes into target/classes (target/test-classes), links the app's
and the libraries' res/ with Debian's aapt into target/resources.ap_ and the app's R.java, and
writes one R.java per library package. Work already done is skipped, so a warm build stays fast.

Usage: android_res.py PROJECT_DIR
"""
import os
import re
import subprocess
import sys
import zipfile

FRAMEWORK_RES = '/usr/share/android-framework-res/framework-res.apk'

base = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else '.')
target = os.path.join(base, 'target')
unpacked = os.path.join(target, 'aar')
gen = os.path.join(target, 'generated-sources', 'r')
manifest = os.path.join(base, 'src', 'main', 'AndroidManifest.xml')
app_res = os.path.join(base, 'src', 'main', 'res')
app_assets = os.path.join(base, 'src', 'main', 'assets')
apk = os.path.join(target, 'resources.ap_')


def unpack(aar_dir, classes_dir):
    """Unzips each AAR once and copies its classes.jar and libs/*.jar into classes_dir."""
    libs = []
    if not os.path.isdir(aar_dir):
        return libs
    for name in sorted(os.listdir(aar_dir)):
        if not name.endswith('.aar'):
            continue
        lib = name[:-4]
        dest = os.path.join(unpacked, lib)
        aar = os.path.join(aar_dir, name)
        if not os.path.exists(os.path.join(dest, '.unpacked')):
            with zipfile.ZipFile(aar) as z:
                z.extractall(dest)
            patch_res(os.path.join(dest, 'res'))
            open(os.path.join(dest, '.unpacked'), 'w').close()
        marker = os.path.join(classes_dir, 'META-INF', 'aars', lib)
        if not os.path.exists(marker):
            jars = [os.path.join(dest, 'classes.jar')]
            libdir = os.path.join(dest, 'libs')
            if os.path.isdir(libdir):
                jars += [os.path.join(libdir, j) for j in sorted(os.listdir(libdir)) if j.endswith('.jar')]
            for jar in jars:
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        z.extractall(classes_dir, [n for n in z.namelist() if n != 'META-INF/MANIFEST.MF'])
            os.makedirs(os.path.dirname(marker), exist_ok=True)
            open(marker, 'w').close()
        libs.append(dest)
    return libs


def patch_res(res):
    """Rewrites the three things in newer AARs' res/ that aapt v1 rejects."""
    if not os.path.isdir(res):
        return
    for folder in os.listdir(res):
        values = folder.startswith('values')
        for f in os.listdir(os.path.join(res, folder)):
            path = os.path.join(res, folder, f)
            if not f.endswith('.xml'):
                continue
            with open(path, encoding='utf-8') as fh:
                text = fh.read()
            new = text
            if values:
                # <id name="x"/> -> <item type="id" name="x"/>
                new = re.sub(r'<id(\s+name="[^"]*")\s*/>', r'<item type="id"\1/>', new)
                new = re.sub(r'<id(\s+name="[^"]*")\s*>\s*</id>', r'<item type="id"\1/>', new)
                # an android: attr re-declared inside a declare-styleable may carry no format
                new = re.sub(r'(<attr\s+name="android:[^"]*")\s+format="[^"]*"', r'\1', new)
                new = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]*")', r'<attr \1', new)
            else:
                # references to ids that the file declares further down
                new = new.replace('"@id/', '"@+id/')
            if new != text:
                with open(path, 'w', encoding='utf-8') as fh:
                    fh.write(new)


def newest(paths):
    """Latest modification time of the given files and folders and everything under them."""
    t = 0
    for p in paths:
        if not os.path.exists(p):
            continue
        t = max(t, os.path.getmtime(p))
        for root, dirs, files in os.walk(p):
            for n in dirs + files:
                t = max(t, os.path.getmtime(os.path.join(root, n)))
    return t


def package_of(lib):
    m = os.path.join(lib, 'AndroidManifest.xml')
    if not os.path.exists(m):
        return None
    with open(m, encoding='utf-8') as fh:
        found = re.search(r'package="([^"]+)"', fh.read())
    return found.group(1) if found else None


def read_symbols(path):
    """R.txt lines keyed by (type, name)."""
    symbols = {}
    if os.path.exists(path):
        with open(path, encoding='utf-8') as fh:
            for line in fh:
                parts = line.split(' ', 3)
                if len(parts) == 4:
                    symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def write_library_r(libs):
    """One R class per library package, holding that library's symbols with the app's values."""
    app = read_symbols(os.path.join(target, 'R.txt'))
    by_package = {}
    for lib in libs:
        pkg = package_of(lib)
        if pkg:
            by_package.setdefault(pkg, set()).update(read_symbols(os.path.join(lib, 'R.txt')))
    for pkg, keys in sorted(by_package.items()):
        types = {}
        for key in sorted(keys):
            if key in app:
                types.setdefault(key[0], []).append(key)
        if not types:
            continue
        out = ['package %s;' % pkg, '', 'public final class R {']
        for t in sorted(types):
            out.append('    public static final class %s {' % t)
            for key in types[t]:
                jtype, value = app[key]
                if jtype == 'int[]':
                    value = '{' + value.strip('{} ') + '}'
                out.append('        public static final %s %s = %s;' % (jtype, key[1], value))
            out.append('    }')
        out.append('}')
        text = '\n'.join(out) + '\n'
        path = os.path.join(gen, *pkg.split('.'), 'R.java')
        if os.path.exists(path):
            with open(path, encoding='utf-8') as fh:
                if fh.read() == text:
                    continue
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, 'w', encoding='utf-8') as fh:
            fh.write(text)


def main():
    libs = unpack(os.path.join(target, 'aars'), os.path.join(target, 'classes'))
    unpack(os.path.join(target, 'test-aars'), os.path.join(target, 'test-classes'))
    # material overrides some appcompat values: the libraries that depend on others go first
    libs.sort(key=lambda lib: (not os.path.basename(lib).startswith('material'), os.path.basename(lib)))
    res_dirs = [os.path.join(lib, 'res') for lib in libs if os.path.isdir(os.path.join(lib, 'res'))]
    inputs = [manifest, app_res, app_assets, os.path.join(target, 'aars'), os.path.abspath(__file__)]
    r_txt = os.path.join(target, 'R.txt')
    if not os.path.exists(apk) or not os.path.exists(r_txt) or newest(inputs) >= os.path.getmtime(apk):
        os.makedirs(gen, exist_ok=True)
        cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-crunch',
               '-M', manifest, '-S', app_res]
        for d in res_dirs:
            cmd += ['-S', d]
        if os.path.isdir(app_assets):
            cmd += ['-A', app_assets]
        cmd += ['-I', FRAMEWORK_RES, '-J', gen, '--output-text-symbols', target, '-F', apk + '.tmp']
        result = subprocess.run(cmd)
        if result.returncode != 0:
            sys.exit('aapt failed')
        os.replace(apk + '.tmp', apk)
    write_library_r(libs)


if __name__ == '__main__':
    main()
