#!/usr/bin/env python3
"""Build step (run by Maven at generate-sources): puts the AARs on the class path and compiles
the resources with Debian's aapt.

- target/aars/main/*.aar: classes.jar and libs/*.jar unpacked into target/classes;
  target/aars/test/*.aar: into target/test-classes.
- res/ of the main AARs merged into one folder (values files renamed <lib>_<name>.xml), then one
  `aapt package` with src/main/res first, writing R.java for the app and for each AAR package
  (target/generated-sources/r) and target/resources.ap_.
- target/test-classes/com/android/tools/test_config.properties tells Robolectric where the
  manifest and the compiled resources are.
Usage: aar.py <basedir> <builddir>
"""
import filecmp
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.galsario.remote.pcp.v2'


def unpack_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
                jar = os.path.join(dest, '.jar.tmp')
                with open(jar, 'wb') as f:
                    f.write(z.read(name))
                with zipfile.ZipFile(jar) as j:
                    for entry in j.namelist():
                        if (entry.endswith('.class') and not entry.startswith('META-INF/')) or entry.startswith('META-INF/services/'):
                            j.extract(entry, dest)
                os.remove(jar)


def merge_res(aar, lib, merged):
    """Copies the AAR's res into merged; returns its package name, or None without res."""
    with zipfile.ZipFile(aar) as z:
        manifest = z.read('AndroidManifest.xml').decode('utf-8')
        names = [n for n in z.namelist() if n.startswith('res/') and not n.endswith('/')]
        if not names:
            return None
        for name in names:
            parts = name.split('/')
            if len(parts) != 3:
                continue
            folder, file = parts[1], parts[2]
            data = z.read(name)
            if folder.startswith('values'):
                file = lib + '_' + file
                data = re.sub(rb'<id name=', b'<item type="id" name=', data)
            os.makedirs(os.path.join(merged, folder), exist_ok=True)
            with open(os.path.join(merged, folder, file), 'wb') as f:
                f.write(data)
    return re.search(r'package="([^"]+)"', manifest).group(1)


def main(base, target):
    stamp = os.path.join(target, 'aars', '.unpacked')
    aars = {kind: sorted(os.listdir(os.path.join(target, 'aars', kind)))
            for kind in ('main', 'test') if os.path.isdir(os.path.join(target, 'aars', kind))}
    key = repr(aars)
    if not os.path.exists(stamp) or open(stamp).read() != key:
        for kind, dest in (('main', 'classes'), ('test', 'test-classes')):
            os.makedirs(os.path.join(target, dest), exist_ok=True)
            for aar in aars.get(kind, []):
                if kind == 'test' and aar in aars.get('main', []):
                    continue
                unpack_classes(os.path.join(target, 'aars', kind, aar), os.path.join(target, dest))
        with open(stamp, 'w') as f:
            f.write(key)

    merged = os.path.join(target, 'merged-res')
    shutil.rmtree(merged, ignore_errors=True)
    os.makedirs(merged)
    packages = []
    for aar in aars.get('main', []):
        lib = re.sub(r'[^a-z0-9]+', '_', aar[:-4].lower())
        pkg = merge_res(os.path.join(target, 'aars', 'main', aar), lib, merged)
        if pkg and pkg not in packages:
            packages.append(pkg)

    manifest = os.path.join(base, 'src', 'main', 'AndroidManifest.xml')
    res = os.path.join(base, 'src', 'main', 'res')
    gen_tmp = os.path.join(target, 'r-tmp')
    gen = os.path.join(target, 'generated-sources', 'r')
    shutil.rmtree(gen_tmp, ignore_errors=True)
    os.makedirs(gen_tmp)
    apk = os.path.join(target, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '-J', gen_tmp, '-M', manifest]
    if os.path.isdir(res):
        cmd += ['-S', res]
    cmd += ['-S', merged, '--auto-add-overlay', '--extra-packages', ':'.join(packages),
            '-I', FRAMEWORK, '-F', apk]
    subprocess.run(cmd, check=True)
    # Rewrite only the R files that changed, so that the compiler's incremental check holds.
    for root, _, files in os.walk(gen_tmp):
        for name in files:
            src = os.path.join(root, name)
            dst = os.path.join(gen, os.path.relpath(src, gen_tmp))
            if not os.path.exists(dst) or not filecmp.cmp(src, dst, shallow=False):
                os.makedirs(os.path.dirname(dst), exist_ok=True)
                shutil.copyfile(src, dst)

    config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
                % (manifest, apk, APP_PACKAGE))


if __name__ == '__main__':
    main(sys.argv[1], sys.argv[2])
