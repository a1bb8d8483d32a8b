#!/usr/bin/env python3
"""Build step: prepares the AARs and links the resources with Debian's aapt (API 29).

- unpacks each AAR's classes.jar and libs/*.jar into target/classes (test AARs into target/test-classes),
  and its data-binding files into target/databinding/dependencies;
- copies each AAR's res and the app's res, rewriting what aapt v1 can't read;
- merges the library manifests into the app manifest (as Gradle does);
- runs aapt: R.java for the app and every library package, and target/resources.ap_;
- writes com/android/tools/test_config.properties for Robolectric.
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
T = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.fca.myconnect.fiat"
EXTRA_PACKAGES = ["com.zaldetra.global.telrerio", "app.core.ui.base", "app.core", "app.core.base.common"]
ANDROID_NS = "http://schemas.android.com/apk/res/android"


def framework_attrs():
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"spec resource 0x0101[0-9a-f]+ android:attr/(\w+)", out))


def unpack_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                with z.open(name) as jar, zipfile.ZipFile(jar) as j:
                    for entry in j.namelist():
                        if entry.endswith("/"):
                            continue
                        if entry.startswith("META-INF/") and not entry.endswith(".kotlin_module"):
                            continue
                        target = os.path.join(dest, entry)
                        os.makedirs(os.path.dirname(target), exist_ok=True)
                        with open(target, "wb") as f:
                            f.write(j.read(entry))


def extract_databinding(aar, dest):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name.startswith("data-binding/") and not name.endswith("/"):
                os.makedirs(dest, exist_ok=True)
                with open(os.path.join(dest, os.path.basename(name)), "wb") as f:
                    f.write(z.read(name))


def aar_manifest(aar):
    with zipfile.ZipFile(aar) as z:
        return z.read("AndroidManifest.xml").decode("utf-8") if "AndroidManifest.xml" in z.namelist() else ""


def extract_res(aar, dest):
    with zipfile.ZipFile(aar) as z:
        names = [n for n in z.namelist() if n.startswith("res/") and not n.endswith("/")]
        for n in names:
            target = os.path.join(dest, n)
            os.makedirs(os.path.dirname(target), exist_ok=True)
            with open(target, "wb") as f:
                f.write(z.read(n))
    return os.path.join(dest, "res") if names else None


NEW_QUALIFIER = re.compile(r"-v(\d+)$")


def sanitize(res, attrs, macros):
    for folder in list(os.listdir(res)):
        m = NEW_QUALIFIER.search(folder)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(os.path.join(res, folder))
    for folder in os.listdir(res):
        for name in os.listdir(os.path.join(res, folder)):
            path = os.path.join(res, folder, name)
            if not name.endswith(".xml"):
                continue
            with open(path, encoding="utf-8") as f:
                text = f.read()
            new = rewrite(text, folder.startswith("values"), attrs, macros)
            if new != text:
                with open(path, "w", encoding="utf-8") as f:
                    f.write(new)


def collect_macros(res, macros):
    for folder in os.listdir(res):
        if not folder.startswith("values"):
            continue
        for name in os.listdir(os.path.join(res, folder)):
            with open(os.path.join(res, folder, name), encoding="utf-8") as f:
                for m in re.finditer(r'<macro name="(\w+)">([^<]*)</macro>', f.read()):
                    macros[m.group(1)] = m.group(2).strip()


def rewrite(text, values, attrs, macros):
    text = re.sub(r"@macro/(\w+)", lambda m: macros.get(m.group(1), m.group(0)), text)
    if values:
        text = re.sub(r'<macro name="\w+">[^<]*</macro>', "", text)
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>',
                      r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
        text = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>',
                      lambda m: styleable(m.group(0), attrs), text, flags=re.S)
        text = re.sub(r'\s*<item name="android:(\w+)"[^>]*>[^<]*</item>',
                      lambda m: m.group(0) if m.group(1) in attrs else "", text)
        text = re.sub(r'\s*<item name="android:(\w+)"[^>]*/>',
                      lambda m: m.group(0) if m.group(1) in attrs else "", text)
    text = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: m.group(0) if m.group(1) in attrs else "", text)
    return text


def styleable(block, attrs):
    seen = set()

    def attr(m):
        tag = m.group(0)
        name = m.group(1)
        if name in seen:
            return ""
        seen.add(name)
        if name.startswith("android:"):
            short = name[len("android:"):]
            if short not in attrs:
                return '<attr name="android_%s" format="float"/>' % short
            return '<attr name="%s"/>' % name
        return tag

    return re.sub(r'<attr\b[^>]*?\bname="([^"]+)"[^>]*?(?:/>|>.*?</attr>)', attr, block, flags=re.S)


def layout_ids(res_dirs):
    ids = set()
    for res in res_dirs:
        for folder in os.listdir(res):
            if folder.startswith("values"):
                continue
            for name in os.listdir(os.path.join(res, folder)):
                if name.endswith(".xml"):
                    with open(os.path.join(res, folder, name), encoding="utf-8") as f:
                        ids.update(re.findall(r"@\+id/(\w+)", f.read()))
    return ids


COMPONENT = re.compile(r'<(activity|service|provider|receiver)\b([^>]*?)(/>|>(.*?)</\1>)', re.S)


def merge_same_components(body):
    """A component that several libraries declare (Firebase's ComponentDiscoveryService, androidx.startup's
    InitializationProvider) becomes one element holding all their meta-data, as the manifest merger does."""
    inner = {}
    for m in COMPONENT.finditer(body):
        name = re.search(r'android:name="([^"]+)"', m.group(2)).group(1)
        inner.setdefault(name, []).append(m.group(4) or "")
    done = set()

    def one(m):
        name = re.search(r'android:name="([^"]+)"', m.group(2)).group(1)
        if name in done:
            return ""
        done.add(name)
        return "<%s%s>%s</%s>" % (m.group(1), m.group(2), "".join(inner[name]), m.group(1))
    return COMPONENT.sub(one, body)


def merge_manifests(app_manifest, libs, out):
    with open(app_manifest, encoding="utf-8") as f:
        app = f.read()
    perms, comps = [], []
    for pkg, text in libs:
        text = text.replace("${applicationId}", APP_PACKAGE)
        perms += re.findall(r"<uses-permission[^>]*?/>", text, flags=re.S)
        m = re.search(r"<application[^>]*?>(.*)</application>", text, flags=re.S)
        if m:
            body = re.sub(r"<!--.*?-->", "", m.group(1), flags=re.S)
            body = re.sub(r'android:name="\.', 'android:name="%s.' % pkg, body)
            body = re.sub(r'\s+tools:\w+="[^"]*"', "", body)
            comps.append(body)
    have = set(re.findall(r'android:name="([^"]+)"', app))
    perms = [p for p in dict.fromkeys(perms) if re.search(r'android:name="([^"]+)"', p).group(1) not in have]
    app = app.replace("<application", "\n".join(perms) + "\n    <application", 1)
    app = app.replace("</application>", merge_same_components("\n".join(comps)) + "\n    </application>", 1)
    with open(out, "w", encoding="utf-8") as f:
        f.write(app)


def main():
    attrs = framework_attrs()
    res_root = os.path.join(T, "aar-res")
    shutil.rmtree(res_root, ignore_errors=True)
    libs, lib_res = [], []
    macros = {}
    for folder, classes in (("aars", "classes"), ("test-aars", "test-classes")):
        src = os.path.join(T, folder)
        if not os.path.isdir(src):
            continue
        for aar in sorted(os.listdir(src)):
            path = os.path.join(src, aar)
            unpack_classes(path, os.path.join(T, classes))
            if classes != "classes":
                continue
            extract_databinding(path, os.path.join(T, "databinding", "dependencies"))
            manifest = aar_manifest(path)
            pkg = re.search(r'package="([^"]+)"', manifest)
            if pkg:
                libs.append((pkg.group(1), manifest))
            res = extract_res(path, os.path.join(res_root, aar[:-4]))
            if res:
                lib_res.append(res)
                collect_macros(res, macros)
    app_res = os.path.join(T, "app-res")
    shutil.rmtree(app_res, ignore_errors=True)
    source_res = os.path.join(T, "databinding", "res-stripped")
    if not os.path.isdir(source_res):
        source_res = os.path.join(ROOT, "src", "main", "res")
    shutil.copytree(source_res, app_res)
    for res in [app_res] + lib_res:
        sanitize(res, attrs, macros)
    ids = layout_ids([app_res] + lib_res)
    os.makedirs(os.path.join(app_res, "values"), exist_ok=True)
    with open(os.path.join(app_res, "values", "zz_layout_ids.xml"), "w") as f:
        f.write("<resources>\n%s</resources>\n" % "".join('    <item type="id" name="%s"/>\n' % i for i in sorted(ids)))
    manifest = os.path.join(T, "AndroidManifest.xml")
    merge_manifests(os.path.join(ROOT, "src", "main", "AndroidManifest.xml"), libs, manifest)
    gen = os.path.join(T, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    packages = sorted({p for p, _ in libs} | set(EXTRA_PACKAGES) - {APP_PACKAGE})
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", manifest, "-I", FRAMEWORK, "-S", app_res]
    for res in lib_res:
        cmd += ["-S", res]
    cmd += ["--extra-packages", ":".join(packages), "-J", gen, "-F", os.path.join(T, "resources.ap_")]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stderr[-20000:])
        sys.exit(result.returncode)
    config = os.path.join(T, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                % (manifest, os.path.join(T, "resources.ap_"), APP_PACKAGE))


main()
