# Explodes the AAR dependencies, puts their classes on Maven's class path, fixes their res for aapt1,
# runs Debian's aapt over the app's and the libraries' res (R classes + resources.ap_) and writes
# Robolectric's test_config.properties.
# usage: aar.py BASEDIR TARGET [EXTRA_R_PACKAGES a:b]
import pathlib, re, subprocess, sys, zipfile

base, target = (pathlib.Path(a).resolve() for a in sys.argv[1:3])
extra = [p for p in (sys.argv[3] if len(sys.argv) > 3 else '').split(':') if p]
aar = target / 'aar'


def explode(path):  # each AAR in its own folder: every AAR has a res/values/values.xml
    d = target / 'aar-x' / path.stem
    if not d.exists():
        with zipfile.ZipFile(path) as z:
            z.extractall(d)
        fix_res(d / 'res')
    return d


def unjar(d, out):  # classes.jar + libs/*.jar -> a folder already on Maven's class path
    for jar in [d / 'classes.jar', *sorted((d / 'libs').glob('*.jar'))]:
        if jar.exists():
            with zipfile.ZipFile(jar) as z:
                z.extractall(out, [n for n in z.namelist() if not n.startswith('META-INF/')])


def fix_res(res):  # aapt2-only syntax in AAR resources -> what aapt1 accepts
    texts = {p: p.read_text(encoding='utf-8') for p in res.rglob('*.xml')} if res.is_dir() else {}
    for p, t in texts.items():
        o = t
        t = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', t)  # constraintlayout
        t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)  # lifecycle 2.3, savedstate 1.1
        if p.parent.name.split('-')[0] in ('layout', 'menu', 'xml', 'navigation'):
            t = t.replace('"@id/', '"@+id/')  # forward references
        if t != o:
            p.write_text(t, encoding='utf-8')


def package_of(d):
    return re.search(r'package="([^"]+)"', (d / 'AndroidManifest.xml').read_text(encoding='utf-8')).group(1)


main = [explode(p) for p in sorted((aar / 'main').glob('*.aar'))]
for d in main:
    unjar(d, target / 'classes')
for p in sorted((aar / 'test').glob('*.aar')):  # androidx.test:monitor etc.
    if not (aar / 'main' / p.name).exists():
        unjar(explode(p), target / 'test-classes')

framework = '/usr/share/android-framework-res/framework-res.apk'  # apt-get install android-framework-res (API 29)

manifest, gen, apk = base / 'src/main/AndroidManifest.xml', target / 'generated-sources/r', target / 'resources.ap_'
gen.mkdir(parents=True, exist_ok=True)
packages = [package_of(d) for d in main if (d / 'R.txt').exists() and (d / 'R.txt').stat().st_size] + extra
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest, '-I', framework, '-J', gen,
       '-F', apk, '--extra-packages', ':'.join(packages), '-S', base / 'src/main/res',
       *[a for d in main if (d / 'res').is_dir() for a in ('-S', d / 'res')]]
if (base / 'src/main/assets').is_dir():
    cmd += ['-A', base / 'src/main/assets']  # Robolectric 4.18 reads assets from the apk only
subprocess.run([str(c) for c in cmd], check=True)

cfg = target / 'test-classes/com/android/tools/test_config.properties'
cfg.parent.mkdir(parents=True, exist_ok=True)
cfg.write_text(f'android_merged_manifest={manifest}\nandroid_resource_apk={apk}\n'
               f'android_custom_package={package_of(manifest.parent)}\n', encoding='utf-8')
