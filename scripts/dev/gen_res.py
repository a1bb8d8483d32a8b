#!/usr/bin/env python3
"""Generates src/main/res of /work/main from the names the code uses (R.*, binding classes)."""
import collections
import json
import os
import re
import subprocess
import sys

MAIN = os.environ.get('ROOT', '/work/main')
RES = MAIN + '/src/main/res'
R_NAMES = '/work/shared/inventory/r_names.txt'
SNAP = '/tmp/gen_res_orig'
CACHE = '/tmp/gen_res_members.json'
APP_PKG = 'com.fca.myconnect.fiat'
BIND_PKG = 'com.zaldetra.global.telrerio.databinding'
ANDROID = 'http://schemas.android.com/apk/res/android'

REPORT = collections.defaultdict(list)


# ---------------------------------------------------------------- sources

def load_sources():
    if not os.path.isdir(SNAP):
        os.makedirs(SNAP)
        first = subprocess.run(['git', '-C', MAIN, 'rev-list', '--max-parents=0', 'HEAD'], capture_output=True,
                               text=True).stdout.split()[0]
        subprocess.run('git -C %s archive %s src | tar -x -C %s' % (MAIN, first, SNAP), shell=True, check=True)
    files = {}
    roots = [(SNAP + '/src/main/java', 'o'), (MAIN + '/src/main/java', 'm'), (MAIN + '/src/pending/java', 'p')]
    seen = {}
    for root, tag in roots:
        for d, _, fs in os.walk(root):
            for f in fs:
                if not f.endswith(('.kt', '.java')):
                    continue
                p = os.path.join(d, f)
                rel = os.path.relpath(p, root)
                try:
                    text = open(p, encoding='utf-8', errors='replace').read()
                except OSError:
                    continue
                if seen.get(rel) == text:
                    continue
                seen.setdefault(rel, text)
                files[tag + ':' + rel] = text
    return files


APP_R_IMPORTS = re.compile(r'^import\s+(com\.fca\.myconnect\.fiat|app\.core[\w.]*|com\.zaldetra\.global\.telrerio)\.R\s*$', re.M)
OUR_TYPES = ('anim', 'array', 'color', 'dimen', 'drawable', 'id', 'layout', 'navigation', 'raw', 'string', 'style', 'xml')


def code_r_names(files, names):
    """R.<type>.<name> that the code of the working tree names and r_names.txt lacks (files importing an app R)."""
    extra = collections.defaultdict(set)
    have = {t: set(v) for t, v in names.items()}
    for key, text in files.items():
        if not key.startswith('m:'):
            continue
        pats = []
        if APP_R_IMPORTS.search(text) or re.search(r'^package\s+com\.fca\.myconnect\.fiat\s*$', text, re.M):
            pats.append(r'(?<![\w.])R\.(\w+)\.(\w+)')
        pats.append(r'\b(?:com\.fca\.myconnect\.fiat|com\.zaldetra\.global\.telrerio)\.R\.(\w+)\.(\w+)')
        for pat in pats:
            for m in re.finditer(pat, text):
                t, n = m.group(1), m.group(2)
                if t in OUR_TYPES and n not in have.get(t, ()):
                    extra[t].add(n)
    return extra


def read_r_names():
    names = collections.defaultdict(list)
    for line in open(R_NAMES):
        m = re.match(r'com\.fca\.myconnect\.fiat\.R\.(\w+) \(\d+\): (.*)', line)
        if m:
            names[m.group(1)] = m.group(2).split()
    return names


def imports_of(text):
    imp = {}
    for m in re.finditer(r'^import\s+([\w.]+)(?:\s+as\s+(\w+))?', text, re.M):
        fq = m.group(1)
        imp[m.group(2) or fq.rsplit('.', 1)[-1]] = fq
    return imp


def package_of(text):
    m = re.search(r'^package\s+([\w.]+)', text, re.M)
    return m.group(1) if m else ''


def unit_of(key):
    rel = key.split(':', 1)[1]
    d, f = os.path.split(rel)
    return d + '/' + f.split('.')[0]


def snake(name):
    s = re.sub(r'([a-z0-9])([A-Z])', r'\1_\2', name)
    return s.lower()


def bsnake(name):
    """The id whose binding field name (data binding's camel case) is name."""
    return re.sub(r'([A-Z])', r'_\1', name).lower().lstrip('_')


def camel(name):
    parts = name.split('_')
    return parts[0] + ''.join(p[:1].upper() + p[1:] for p in parts[1:])


def pascal(name):
    return ''.join(p[:1].upper() + p[1:] for p in name.split('_'))


def block_end(text, start):
    """start: index of '{'. Returns index after matching '}'."""
    depth = 0
    i = start
    n = len(text)
    while i < n:
        c = text[i]
        if c == '{':
            depth += 1
        elif c == '}':
            depth -= 1
            if depth == 0:
                return i + 1
        elif c == '"':
            j = text.find('"', i + 1)
            while j > 0 and text[j - 1] == '\\':
                j = text.find('"', j + 1)
            if j < 0:
                return n
            i = j
        i += 1
    return n


# ---------------------------------------------------------------- view classes and their members

VIEW_CLASSES = [
    'android.view.View', 'android.view.ViewGroup', 'android.widget.FrameLayout', 'android.widget.LinearLayout',
    'android.widget.RelativeLayout', 'android.widget.TextView', 'android.widget.EditText', 'android.widget.Button',
    'android.widget.ImageView', 'android.widget.ImageButton', 'android.widget.CheckBox', 'android.widget.RadioButton',
    'android.widget.RadioGroup', 'android.widget.ProgressBar', 'android.widget.SeekBar', 'android.widget.Spinner',
    'android.widget.ScrollView', 'android.widget.HorizontalScrollView', 'android.webkit.WebView',
    'android.widget.NumberPicker', 'android.widget.ToggleButton', 'android.widget.CompoundButton',
    'android.widget.ExpandableListView', 'android.widget.ListView', 'android.widget.Switch', 'android.widget.VideoView',
    'android.widget.TimePicker', 'android.widget.DatePicker', 'android.widget.RatingBar', 'android.widget.ViewFlipper',
    'android.widget.CalendarView', 'android.widget.SearchView', 'android.widget.AutoCompleteTextView', 'android.widget.TableLayout',
    'androidx.recyclerview.widget.RecyclerView', 'androidx.viewpager2.widget.ViewPager2', 'androidx.viewpager.widget.ViewPager',
    'androidx.appcompat.widget.SwitchCompat', 'androidx.appcompat.widget.Toolbar', 'androidx.appcompat.widget.AppCompatImageView',
    'androidx.appcompat.widget.AppCompatTextView', 'androidx.appcompat.widget.AppCompatSpinner',
    'androidx.appcompat.widget.AppCompatEditText', 'androidx.appcompat.widget.AppCompatButton',
    'androidx.appcompat.widget.AppCompatCheckBox', 'androidx.appcompat.widget.AppCompatImageButton',
    'androidx.appcompat.widget.LinearLayoutCompat', 'androidx.appcompat.widget.SearchView',
    'androidx.appcompat.widget.AppCompatRadioButton', 'androidx.appcompat.widget.AppCompatSeekBar',
    'androidx.constraintlayout.widget.ConstraintLayout', 'androidx.constraintlayout.widget.Group',
    'androidx.constraintlayout.widget.Guideline', 'androidx.constraintlayout.widget.Barrier',
    'androidx.cardview.widget.CardView', 'androidx.core.widget.NestedScrollView',
    'androidx.swiperefreshlayout.widget.SwipeRefreshLayout', 'androidx.drawerlayout.widget.DrawerLayout',
    'androidx.fragment.app.FragmentContainerView', 'androidx.coordinatorlayout.widget.CoordinatorLayout',
    'com.google.android.material.button.MaterialButton', 'com.google.android.material.tabs.TabLayout',
    'com.google.android.material.textfield.TextInputLayout', 'com.google.android.material.textfield.TextInputEditText',
    'com.google.android.material.bottomnavigation.BottomNavigationView', 'com.google.android.material.navigation.NavigationView',
    'com.google.android.material.floatingactionbutton.FloatingActionButton',
    'com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton',
    'com.google.android.material.chip.Chip', 'com.google.android.material.chip.ChipGroup',
    'com.google.android.material.card.MaterialCardView', 'com.google.android.material.switchmaterial.SwitchMaterial',
    'com.google.android.material.progressindicator.LinearProgressIndicator',
    'com.google.android.material.progressindicator.CircularProgressIndicator',
    'com.google.android.material.slider.Slider', 'com.google.android.material.slider.RangeSlider',
    'com.google.android.material.appbar.AppBarLayout', 'com.google.android.material.appbar.CollapsingToolbarLayout',
    'com.google.android.material.appbar.MaterialToolbar', 'com.google.android.material.checkbox.MaterialCheckBox',
    'com.google.android.material.radiobutton.MaterialRadioButton', 'com.google.android.material.imageview.ShapeableImageView',
    'com.google.android.material.textview.MaterialTextView', 'com.google.android.material.divider.MaterialDivider',
    'com.google.android.material.button.MaterialButtonToggleGroup',
    'com.airbnb.lottie.LottieAnimationView', 'com.google.android.gms.maps.MapView',
]
SIMPLE_TO_FQN = {c.rsplit('.', 1)[-1]: c for c in VIEW_CLASSES}
# a simple name that two packages share: the framework one wins unless imported
SIMPLE_TO_FQN['SearchView'] = 'android.widget.SearchView'


def kotlin_names(method, nargs):
    """Kotlin-visible names for a Java method."""
    out = {method}
    m = re.match(r'(get|is|set)([A-Z]\w*)$', method)
    if m:
        prop = m.group(2)[0].lower() + m.group(2)[1:]
        if m.group(1) == 'is':
            out.add(method)
        elif m.group(1) == 'get' and nargs == 0:
            out.add(prop)
        elif m.group(1) == 'set' and nargs == 1:
            out.add(prop)
            out.add('is' + m.group(2))
    return out


def javap_members(classes):
    cache = {}
    if os.path.exists(CACHE):
        cache = json.load(open(CACHE))
    todo = [c for c in classes if c not in cache]
    cp = '/work/tools/aarclasses:' + open('/work/tools/cp.txt').read().strip()
    while todo:
        batch = todo[:40]
        todo = todo[40:]
        out = subprocess.run(['javap', '-cp', cp, '-public'] + batch, capture_output=True, text=True).stdout
        cur = None
        for line in out.splitlines():
            m = re.match(r'public (?:abstract )?(?:final )?class ([\w.$]+)(?:<.*?>)?(?: extends ([\w.$]+))?', line)
            if m:
                cur = m.group(1)
                cache[cur] = {'super': m.group(2), 'members': []}
                continue
            if cur is None:
                continue
            m = re.search(r' (\w+)\(([^)]*)\)', line)
            if m:
                nargs = 0 if not m.group(2).strip() else m.group(2).count(',') + 1
                cache[cur]['members'].extend(kotlin_names(m.group(1), nargs))
            else:
                m = re.search(r' (\w+);$', line)
                if m:
                    cache[cur]['members'].append(m.group(1))
        for c in batch:
            cache.setdefault(c, {'super': None, 'members': []})
            sup = cache[c]['super']
            if sup and sup not in cache and sup not in todo and sup != 'java.lang.Object':
                todo.append(sup)
    json.dump(cache, open(CACHE, 'w'))
    return cache


def all_members(cache, cls, extra=None):
    out = set()
    seen = set()
    while cls and cls not in seen:
        seen.add(cls)
        info = cache.get(cls)
        if extra and cls in extra:
            out |= extra[cls]['members']
            cls = extra[cls]['super']
            continue
        if not info:
            break
        out |= set(info['members'])
        cls = info['super']
    return out


# ---------------------------------------------------------------- tree classes (custom views)

ALL_FQNS = set()
ALL_SUPERS = collections.defaultdict(set)
SUPER_BY_FQN = {}


def tree_classes(files):
    """simple name -> {'fqn', 'super' (fqn or simple), 'members'} for every class in the tree."""
    out = {}
    for key, text in files.items():
        pkg = package_of(text)
        imp = imports_of(text)
        for m in re.finditer(r'\b(?:class|interface|object)\s+(\w+)', text):
            name = m.group(1)
            brace = text.find('{', m.end())
            head = text[m.end(): brace if brace > 0 else m.end() + 400][:1500]
            sup = None
            if key.endswith('.java'):
                sm = re.search(r'extends\s+([\w.]+)', head)
                sup = sm.group(1) if sm else None
            else:
                h = re.sub(r'@\w+(\([^)]*\))?', '', head)
                h = re.sub(r'^\s*(private|internal|public|protected)?\s*constructor', '', h)
                h = h.strip()
                if h.startswith('<'):
                    h = h[h.find('>') + 1:].strip()
                if h.startswith('('):
                    depth = 0
                    for i, c in enumerate(h):
                        depth += c == '('
                        depth -= c == ')'
                        if depth == 0:
                            h = h[i + 1:]
                            break
                sm = re.match(r'\s*:\s*([\w.]+)', h)
                sup = sm.group(1) if sm else None
            if sup:
                sup = imp.get(sup, SIMPLE_TO_FQN.get(sup, sup))
            members = set(re.findall(r'\bfun\s+(?:<[^>]+>\s*)?(\w+)\s*\(', text))
            members |= set(re.findall(r'\b(?:val|var)\s+(\w+)', text))
            members |= set(re.findall(r'public\s+[\w<>\[\]]+\s+(\w+)\s*\(', text))
            fqn = (pkg + '.' + name) if pkg else name
            ALL_FQNS.add(fqn)
            if sup:
                ALL_SUPERS[name].add(sup.rsplit('.', 1)[-1])
                SUPER_BY_FQN[fqn] = sup.rsplit('.', 1)[-1]
            if name not in out or key.startswith('m:'):
                out[name] = {'fqn': fqn, 'super': sup, 'members': members, 'key': key}
    return out


def extension_members(files):
    ext = collections.defaultdict(set)
    for key, text in files.items():
        imp = imports_of(text)
        for m in re.finditer(r'(\bprivate\s+)?\b(?:fun|val|var)\s+(?:<[^>]+>\s*)?([A-Z][\w.]*)\??\.(\w+)', text):
            if m.group(1):
                continue
            recv = m.group(2)
            ext[imp.get(recv, SIMPLE_TO_FQN.get(recv, recv))].add(m.group(3))
    return ext


UNIVERSAL = {'let', 'also', 'apply', 'run', 'takeIf', 'takeUnless', 'javaClass', 'toString', 'equals', 'hashCode',
             'isVisible', 'isGone', 'isInvisible', 'updateLayoutParams', 'updatePadding', 'doOnLayout', 'doOnPreDraw',
             'doOnAttach', 'doOnDetach', 'drawToBitmap', 'updateMargins', 'marginTop', 'marginBottom', 'marginStart',
             'marginEnd', 'findViewTreeLifecycleOwner', 'setOnClickListener', 'context', 'visibility', 'post', 'tag',
             'children', 'forEach', 'forEachIndexed', 'size', 'isEmpty', 'isNotEmpty', 'get', 'doAfterTextChanged',
             'doOnTextChanged', 'doBeforeTextChanged', 'setPadding', 'findViewById', 'let'}


# ---------------------------------------------------------------- data-binding layouts from the project's mapper

def mapper_layouts(files):
    out = {}
    for key, text in files.items():
        if 'DataBinderMapperImpl' not in key:
            continue
        for m in re.finditer(r'"layout/(\w+)_0"\.equals\(tag\)\)\s*\{\s*(?:(?://[^\n]*)?\s*)*return new (\w+)BindingImpl', text):
            out[m.group(1)] = m.group(2) + 'Binding'
    return out


BINDING_METHODS = {'root', 'lifecycleOwner', 'executePendingBindings', 'invalidateAll', 'unbind', 'setVariable',
                   'setLifecycleOwner', 'hasPendingBindings', 'getRoot', 'apply', 'run', 'let', 'also', 'takeIf',
                   'javaClass', 'addOnRebindCallback', 'removeOnRebindCallback', 'toString', 'inflate', 'bind',
                   'getLifecycleOwner', 'equals', 'hashCode'}
NOT_FIELDS = {'it', 'this', 'context', 'view', 'requireContext', 'resources', 'root', 'activity', 'parentFragmentManager',
              'childFragmentManager', 'fragmentManager', 'lifecycle', 'lifecycleScope', 'viewLifecycleOwner', 'arguments',
              'intent', 'window', 'supportFragmentManager', 'requireActivity', 'layoutInflater', 'dialog', 'navController',
              'theme', 'application', 'applicationContext', 'lifecycleOwner', 'super', 'android', 'androidx', 'com',
              'java', 'kotlin', 'app', 'org', 'net', 'io', 'kotlinx', 'field', 'value', 'parent', 'itemView', 'holder',
              'adapter', 'viewModel', 'binding', 'mBinding', 'savedInstanceState', 'state', 'data', 'item', 'model',
              'settings', 'session', 'vehicle', 'args', 'result', 'response', 'position', 'listener', 'callback',
              'handler', 'lifecycleScope', 'uiScope', 'scope', 'job', 'it1', 'it2', 'fragment', 'this@run', 'owner'}


KEYWORDS = {'class', 'object', 'this', 'super', 'if', 'else', 'when', 'return', 'null', 'true', 'false', 'is', 'in',
            'as', 'fun', 'val', 'var', 'try', 'catch', 'throw', 'package', 'import', 'typeof', 'do', 'while', 'for',
            'new', 'instanceof', 'void', 'int', 'boolean', 'float', 'long', 'double', 'char', 'byte', 'short'}


def declared_names(text):
    names = set(re.findall(r'\b(?:val|var|fun|class|object)\s+(?:<[^>]+>\s*)?(\w+)', text))
    names |= set(re.findall(r'[(,]\s*(?:(?:private|internal|override|val|var)\s+)*(\w+)\s*:', text))
    names |= set(re.findall(r'\b(\w+)\s*->', text))
    names |= set(re.findall(r'\bfor\s*\(\s*\(?(\w+)', text))
    names |= set(imports_of(text).keys())
    return names


TREE = {}
SIGNATURES = {}
HOST_NAMES = {'baseContext', 'applicationContext', 'activity', 'lifecycle', 'lifecycleScope', 'viewLifecycleOwner',
              'supportFragmentManager', 'childFragmentManager', 'parentFragmentManager', 'window', 'intent',
              'layoutInflater', 'arguments', 'application', 'packageName', 'theme', 'savedInstanceState'}
GLOBAL_DECL = set()
UNIVERSE_NAMES = set()


def signatures(files):
    """function name -> list of parameter type lists (all declarations in the tree)"""
    out = collections.defaultdict(list)
    for text in files.values():
        for m in re.finditer(r'\bfun\s+(?:<[^>]*>\s*)?(?:[\w.]+\.)?(\w+)\s*\(', text):
            end = m.end()
            depth, i = 1, end
            while i < len(text) and depth:
                depth += {'(': 1, ')': -1}.get(text[i], 0)
                i += 1
            params = split_top(text[end:i - 1])
            types = []
            for p in params:
                pm = re.search(r'\w+\s*:\s*([\w.]+)', p)
                types.append(pm.group(1) if pm else None)
            out[m.group(1)].append(types)
    return out


def split_top(s):
    parts, depth, cur = [], 0, ''
    for c in s:
        if c in '(<[{':
            depth += 1
        elif c in ')>]}':
            depth -= 1
        if c == ',' and depth == 0:
            parts.append(cur)
            cur = ''
        else:
            cur += c
    if cur.strip():
        parts.append(cur)
    return parts


def map_key_type(text, unit_text, start, end):
    """`x to y` inside `val m = mapOf(...)`: the key type of the Map parameter that `m` is handed to."""
    seg = text[max(0, start - 1500):start]
    vm = list(re.finditer(r'\bval\s+(\w+)\s*=', seg))
    if not vm or not re.search(r'\b(?:mutableMapOf|mapOf|hashMapOf)\s*\(', seg[vm[-1].end():]):
        return None
    name = vm[-1].group(1)
    rest = text[end:end + 3000]
    nm = re.search(r'\b(\w+)\s*=\s*' + name + r'\b', rest)
    if nm:
        km = re.search(r'[(,]\s*' + nm.group(1) + r'\s*:\s*Map<\s*([\w.]+)', unit_text)
        return km.group(1) if km else None
    um = re.search(r'(?<![\w.])' + name + r'\s*[,)]', rest)
    if not um:
        return None
    depth, i = 0, end + um.start() - 1
    while i > end:
        c = text[i]
        if c in ')]}':
            depth += 1
        elif c in '([{':
            if depth == 0:
                break
            depth -= 1
        i -= 1
    fm = re.search(r'(\w+)\s*$', text[max(0, i - 80):i])
    dm = fm and re.search(r'\bfun\s+' + fm.group(1) + r'\s*\(([^{]*?)\)\s*[:{=]', unit_text, re.S)
    km = dm and re.search(r'Map<\s*([\w.]+)', dm.group(1))
    return km.group(1) if km else None


def expected_type(text, unit_text, start, end):
    """The type the code expects of the expression text[start:end]: declared type of what it is assigned to,
    or the parameter type of the function it is passed to."""
    after = text[end:end + 3]
    if re.match(r'\s*to\b', text[end:end + 4]):
        return map_key_type(text, unit_text, start, end)
    line_start = text.rfind('\n', 0, start) + 1
    before = text[line_start:start]
    if re.match(r'\s*(\)|,|$|\n)', after) or not after.strip():
        dm = re.search(r'\b(?:val|var)\s+\w+\s*:\s*([\w.]+)\??\s*=\s*$', before)
        if dm:
            return dm.group(1)
        am = re.search(r'(?:^|[\s(])(?:this\.)?(\w+)\s*=\s*$', before)
        if am:
            tm = re.search(r'(?:\b(?:val|var)\s+|[(,]\s*)' + am.group(1) + r'\s*:\s*([A-Z][\w.]*)', unit_text)
            if tm:
                return tm.group(1)
    if re.match(r'\s*[,)]', after):
        depth, i, commas = 0, start - 1, 0
        while i >= 0:
            c = text[i]
            if c in ')]}':
                depth += 1
            elif c in '([{':
                if depth == 0:
                    break
                depth -= 1
            elif c == ',' and depth == 0:
                commas += 1
            elif c == '\n' and depth == 0 and start - i > 400:
                return None
            i -= 1
        if i < 0 or text[i] != '(':
            return None
        fm = re.search(r'(\w+)\s*$', text[max(0, i - 80):i])
        if not fm:
            return None
        lm = re.search(r'\b(\w+)\s*\.\s*add\s*$', text[max(0, i - 80):i])
        if lm and commas == 0:
            tm = re.search(r'\b(?:val|var)\s+' + lm.group(1) + r'\s*(?::\s*[\w.]*List\s*<\s*([\w.]+)\s*>|=\s*(?:ArrayList|mutableListOf|arrayListOf)\s*<\s*([\w.]+)\s*>)', unit_text)
            if tm:
                return tm.group(1) or tm.group(2)
        sigs = [s for s in SIGNATURES.get(fm.group(1), []) if len(s) > commas and s[commas]]
        if len(set(s[commas] for s in sigs)) > 1 and re.search(r'\bfun\s+' + fm.group(1) + r'\s*\(', unit_text):
            sigs = [s for s in signatures({'': unit_text}).get(fm.group(1), []) if len(s) > commas and s[commas]]
        if len(set(s[commas] for s in sigs)) == 1:
            return sigs[0][commas]
    return None


def adapter_view(name, unit_text, imp=None, pkg=''):
    """The view class an adapter object needs, from the adapter's class and its superclass."""
    cls = name if name[0].isupper() else None
    if not cls:
        tm = re.search(r'\b(?:val|var)\s+' + name + r'\s*(?::\s*(\w+)|=\s*(\w+)\s*\()', unit_text)
        if tm:
            cls = tm.group(1) or tm.group(2)
    chain = []
    todo = [cls] if cls else []
    if cls and imp is not None:
        fqn = imp.get(cls) or ((pkg + '.' + cls) if (pkg + '.' + cls) in ALL_FQNS else None)
        if fqn and fqn in SUPER_BY_FQN:
            chain.append(cls)
            todo = [SUPER_BY_FQN[fqn]]
    while todo and len(chain) < 20:
        c = todo.pop()
        if c in chain:
            continue
        chain.append(c)
        todo += sorted(ALL_SUPERS.get(c, ()))
    if any(c in ('ListAdapter', 'PagingDataAdapter', 'RecyclerItemAdapter') or 'RecyclerView' in c for c in chain):
        return None
    for c in chain:
        if 'ExpandableListAdapter' in c:
            return 'android.widget.ExpandableListView'
        if c in ('FragmentStateAdapter', 'FragmentStateAdapter'):
            return 'androidx.viewpager2.widget.ViewPager2'
        if c.endswith('PagerAdapter'):
            return 'androidx.viewpager.widget.ViewPager'
        if c in ('BaseAdapter', 'ArrayAdapter'):
            return 'android.widget.ListView'
    return None


GENERIC_BINDING_NAMES = ('binding', '_binding', 'mBinding', 'requireBinding', 'viewBinding', 'dataBinding')


class Field:
    def __init__(self):
        self.members = set()
        self.subs = collections.defaultdict(set)  # include candidate: next name -> names after it
        self.hint_types = set()
        self.calls = set()
        self.sub_hints = collections.defaultdict(set)


def scope_members(text, at):
    """names set or called at the top level of the `{...}` block opening at or after text[at] (apply/run bodies)"""
    br = text.find('{', at)
    if br < 0 or br - at > 3:
        return set(), set()
    body = text[br + 1: block_end(text, br) - 1]
    flat = list(body)
    for m in re.finditer(r'(?:\b(?:apply|run)|\bwith\s*\([^()]*\))\s*\{', body):
        for k in range(m.end(), block_end(body, m.end() - 1) - 1):
            flat[k] = ' '
    flat = ''.join(flat)
    names, calls = set(), set()
    for m in re.finditer(r'^\s*([a-z]\w*)\s*(=(?!=)|\(|\{)', flat, re.M):
        if m.group(1) not in KEYWORDS and m.group(1) not in ('it', 'this'):
            names.add(m.group(1))
            if m.group(2) != '=':
                calls.add(m.group(1))
    return names, calls


def this_hints(text, at):
    """parameter types that `this` is handed to inside the `{...}` block opening at or after text[at]"""
    br = text.find('{', at)
    if br < 0 or br - at > 3:
        return set()
    body = text[br: block_end(text, br)]
    out = set()
    for m in re.finditer(r'\b(\w+)\(((?:[^()]|\([^()]*\))*?)\bthis\s*[,)]', body):
        commas = len(split_top(m.group(2))) - 1 if m.group(2).strip() else 0
        sigs = [x for x in SIGNATURES.get(m.group(1), []) if len(x) > commas and x[commas]]
        if len(set(x[commas] for x in sigs)) == 1:
            out.add(sigs[0][commas])
    return out


def binding_usage(files, bind_classes, base_names):
    """returns {BindingClass: {'fields': {name: Field}, 'vars': {name: [rhs...]}, 'files': set(keys)}}"""
    usage = collections.defaultdict(lambda: {'fields': collections.defaultdict(Field), 'vars': collections.defaultdict(list),
                                             'files': set()})
    units = collections.defaultdict(list)
    for key in files:
        units[unit_of(key)].append(key)
    unit_bind = {}
    unit_classes = {}
    unit_texts = {}
    for unit, keys in units.items():
        unit_text = '\n'.join(files[k] for k in keys)
        unit_texts[unit] = unit_text
        unit_bind[unit] = set(b for b in re.findall(r'\b(\w+Binding)\b', unit_text) if b in bind_classes)
        unit_classes[unit] = re.findall(r'\bclass\s+(\w+)', unit_text)
    class_unit = {}
    for unit, names in unit_classes.items():
        for n in names:
            class_unit.setdefault(n, unit)
    supers = {}
    for unit, keys in units.items():
        for k in sorted(keys, key=lambda k: k.startswith('o:')):
            for m in re.finditer(r'\bclass\s+(\w+)[^{]*?\)\s*:\s*(\w+)\s*(?:<[^>]*>)?\s*\(', files[k]):
                supers.setdefault(m.group(1), m.group(2))
            for m in re.finditer(r'\bclass\s+(\w+)\s*:\s*(\w+)\s*(?:<[^>]*>)?\s*\(', files[k]):
                supers.setdefault(m.group(1), m.group(2))

    def inherited(unit):
        for c in unit_classes.get(unit, []):
            s, seen = supers.get(c), set()
            while s and s not in seen:
                seen.add(s)
                u = class_unit.get(s)
                if u and len(unit_bind.get(u, ())) == 1:
                    return set(unit_bind[u])
                if u:
                    dm = re.search(r'\b(?:val|var)\s+_?binding\s*:\s*(\w+Binding)\b', unit_texts[u])
                    if dm and dm.group(1) in bind_classes:
                        return {dm.group(1)}
                s = supers.get(s)
        return set()

    host_cache = {}

    def host_members(cls, seen=()):
        """{member: binding} of class cls (or a superclass): 'm' a property, 'f()' a no-arg fun, '#f' a fun with args"""
        if cls in host_cache or cls in seen:
            return host_cache.get(cls, {})
        out = {}
        u = class_unit.get(cls)
        t = ''
        for k in sorted(units.get(u, ()), key=lambda k: k.startswith('o:')):
            if re.search(r'\bclass\s+' + cls + r'\b', files[k]):
                t = files[k]
                break
        cm = re.search(r'\bclass\s+' + cls + r'\b', t)
        if cm:
            br = t.find('{', cm.end())
            m_end = block_end(t, br) if br >= 0 else len(t)
            top = list(t[cm.start():m_end])
            depth = 0
            for k, c in enumerate(top):
                if c == '}':
                    depth -= 1
                if depth > 1 and c != '\n':
                    top[k] = ' '
                if c == '{':
                    depth += 1
            top = ''.join(top)
            whole = t[cm.start():m_end]
            for m in re.finditer(r'\b(?:val|var)\s+(\w+)\s*:\s*(?:[\w.]+\.)?(\w+Binding)\b', top):
                out.setdefault(m.group(1), m.group(2))
            for m in re.finditer(r'\b(?:val|var)\s+(\w+)\s*(?::[^=\n]*)?\bby\s+(?:lazy\s*\{\s*(?:[\w.]+\.)?(\w+Binding)\.'
                                 r'|viewBinding\s*\(\s*(\w+Binding)::|\w+\s*<\s*(\w+Binding)\s*>)', top):
                out.setdefault(m.group(1), m.group(2) or m.group(3) or m.group(4))
            for m in re.finditer(r'\bfun\s+(\w+)\s*\(\s*\)\s*:\s*(?:[\w.]+\.)?(\w+Binding)\b', top):
                out.setdefault(m.group(1) + '()', m.group(2))
            for m in re.finditer(r'\bfun\s+(\w+)\s*\([^()]*\w[^()]*\)\s*:\s*(?:[\w.]+\.)?(\w+Binding)\b', whole):
                out.setdefault('#' + m.group(1), m.group(2))
            for m in re.finditer(r'\b(?:val|var)\s+(\w+)\s*(?:get\(\)\s*)?=\s*(\w+)(?:!!)?\s*$', top, re.M):
                if m.group(2) in out:
                    out.setdefault(m.group(1), out[m.group(2)])
            out = {k: b for k, b in out.items() if b in bind_classes}
            if not out and supers.get(cls):
                out = host_members(supers[cls], tuple(seen) + (cls,))
        host_cache[cls] = out
        return out

    def key_re(v):
        """the regex of a var_map key: a name, 'x.m', 'x.f()' (through an object) or 'C.f(*)' (a function with args)"""
        if '.' not in v:
            return re.escape(v)
        x, m = v.split('.', 1)
        if m.endswith('(*)'):
            return re.escape(x) + r'\s*\.\s*' + re.escape(m[:-3]) + r'\s*\([^()]*\)'
        if m.endswith('()'):
            return re.escape(x) + r'(?:!!)?\s*\??\.\s*' + re.escape(m[:-2]) + r'\s*\(\s*\)'
        return re.escape(x) + r'(?:!!)?\s*\??\.\s*' + re.escape(m)

    def via_bindings(text):
        """{var_map key: {binding}} for bindings reached through another object whose class declares them"""
        out = collections.defaultdict(set)
        typed = collections.defaultdict(set)
        for m in re.finditer(r'\b(\w+)\s*:\s*(?:[\w.]+\.)?([A-Z]\w*)\??(?=\s*[,)=\n{])', text):
            typed[m.group(1)].add(m.group(2))
        local = declared_names(text)
        for x, cs in typed.items():
            hm = [host_members(c) for c in cs if host_members(c)]
            if len(hm) != 1 or x in GENERIC_BINDING_NAMES:
                continue
            for mem, b in hm[0].items():
                if not mem.startswith('#'):
                    out[x + '.' + mem].add(b)
            if re.search(r'\bwith\s*\(\s*' + re.escape(x) + r'\s*\)\s*\{', text):
                for mem, b in hm[0].items():
                    if not mem.startswith('#') and not mem.endswith('()') and mem not in local:
                        out[mem].add(b)
        for m in re.finditer(r'\bfun\s+(?:<[^>]*>\s*)?([A-Z]\w*)\.\w+\s*\(', text):
            for mem, b in host_members(m.group(1)).items():
                if not mem.startswith('#') and not mem.endswith('()') and mem not in local:
                    out[mem].add(b)
        for m in re.finditer(r'\b([A-Z]\w*)\s*\.\s*(\w+)\s*\(', text):
            b = host_members(m.group(1)).get('#' + m.group(2))
            if b:
                out[m.group(1) + '.' + m.group(2) + '(*)'].add(b)
        return {k: bs for k, bs in out.items() if len(bs) == 1}

    accessors = collections.defaultdict(set)
    for unit, keys in units.items():
        dm = re.search(r'\b(?:val|var)\s+_?binding\s*:\s*(\w+Binding)\b', unit_texts[unit])
        if dm and dm.group(1) in bind_classes:
            for am in re.finditer(r'\bfun\s+(\w+)\s*\(\s*\)\s*=\s*_?binding\b', unit_texts[unit]):
                accessors[am.group(1)].add(dm.group(1))
    for unit, keys in units.items():
        unit_text = '\n'.join(files[k] for k in keys)
        in_unit = unit_bind[unit] or inherited(unit)
        used_acc = {a: next(iter(bs)) for a, bs in accessors.items()
                    if len(bs) == 1 and re.search(r'\.' + a + r'\(\)\s*\.', unit_text)}
        in_unit = in_unit or set(used_acc.values())
        via = {k: via_bindings(files[k]) for k in keys}
        if not in_unit and not any(via.values()):
            continue
        unit_decl = declared_names(unit_text) | base_names
        chain_text = unit_text
        for c in unit_classes.get(unit, []):
            sc, seen = supers.get(c), set()
            while sc and sc not in seen:
                seen.add(sc)
                if class_unit.get(sc) in unit_texts:
                    unit_decl |= declared_names(unit_texts[class_unit[sc]])
                    chain_text += unit_texts[class_unit[sc]]
                sc = supers.get(sc)
        outer = list(unit_text)
        for fm in re.finditer(r'\bfun\b[^{]*\{', unit_text):
            for k in range(fm.end(), block_end(unit_text, fm.end() - 1) - 1):
                outer[k] = ' '
        only_local = declared_names(unit_text) - declared_names(''.join(outer)) - declared_names(chain_text[len(unit_text):])
        for key in keys:
            text = files[key]
            var_map = collections.defaultdict(set)
            for a, b in used_acc.items():
                var_map[a + '()'].add(b)
            for b in in_unit:
                eb = re.escape(b)
                for m in re.finditer(r'\b(\w+)\s*:\s*(?:[\w.]+\.)?' + eb + r'\b', text):
                    var_map[m.group(1)].add(b)
                for m in re.finditer(r'\b(?:val|var)\s+(\w+)\s*=\s*(?:[\w.]+\.)?' + eb + r'\.(?:inflate|bind)', text):
                    var_map[m.group(1)].add(b)
                for m in re.finditer(r'\bfun\s+(\w+)\s*\(\s*\)\s*:\s*(?:[\w.]+\.)?' + eb + r'\b', text):
                    var_map[m.group(1) + '()'].add(b)
                for m in re.finditer(r'\b(?:val|var)\s+(\w+)\s*=\s*DataBindingUtil\.\w+\s*<\s*' + eb + r'\s*>', text):
                    var_map[m.group(1)].add(b)
                for m in re.finditer(r'\b(?:val|var)\s+(\w+)[^\n=]*=[^\n]*\bas\??\s+' + eb + r'\b', text):
                    var_map[m.group(1)].add(b)
                for m in re.finditer(r'\b' + eb + r'\s+(\w+)\s*[;=,)]', text):
                    var_map[m.group(1)].add(b)
                for m in re.finditer(r'\bby\s+\w+\s*<\s*' + eb + r'\s*>', text):
                    pm = re.search(r'(?:val|var)\s+(\w+)[^\n]*$', text[:m.start()])
                    if pm:
                        var_map[pm.group(1)].add(b)
            for m in re.finditer(r'\bis\s+(?:[\w.]+\.)?(\w+Binding)\b', text):
                if m.group(1) in in_unit:
                    for g in GENERIC_BINDING_NAMES:
                        if re.search(r'\b' + g + r'\b', text):
                            var_map[g].add(m.group(1))
            if len(in_unit) == 1:
                b = next(iter(in_unit))
                for g in GENERIC_BINDING_NAMES:
                    if re.search(r'\b' + g + r'\b', text) and g not in var_map:
                        var_map[g].add(b)
            for _ in range(2):
                for m in re.finditer(r'\b(?:val|var)\s+(\w+)(?:\s*:\s*[\w.?]+)?\s*(?:get\(\)\s*)?=\s*(?:this\.)?(\w+)(?:!!|\?)?\s*(?:\?:[^\n]*)?$', text, re.M):
                    if m.group(2) in var_map:
                        var_map[m.group(1)] |= var_map[m.group(2)]
            for v, bs in via[key].items():
                if v not in var_map:
                    var_map[v] |= bs
                if '.' in v:
                    for m in re.finditer(r'\b(?:val|var)\s+(\w+)(?:\s*:\s*[\w.?]+)?\s*=\s*(?<![\w.])' + key_re(v)
                                         + r'(?:!!|\?)?\s*(?:\?:[^\n]*)?$', text, re.M):
                        var_map[m.group(1)] |= bs
            blocks = []
            inc_blocks = []
            apply_braces = set()
            for v, bs in list(var_map.items()):
                ev = key_re(v)
                lb = r'(?<!\w)' if v in GENERIC_BINDING_NAMES or v[:-2] in used_acc else r'(?<![\w.])'
                for m in re.finditer(lb + ev + r'(?:!!)?\s*\??\.\s*(\w+)\s*((?:(?:!!)?\s*\??\.\s*\w+\s*){0,2})(\(|\s*=(?!=)[^\n]*)?', text):
                    f, rest, tail = m.group(1), m.group(2), m.group(3) or ''
                    chain = re.findall(r'\w+', rest)
                    for b in bs:
                        u = usage[b]
                        u['files'].add(key)
                        if f in ('apply', 'run', 'also', 'let'):
                            br = text.find('{', m.end(1))
                            if 0 <= br - m.end(1) < 3:
                                blocks.append((b, br, f in ('also', 'let')))
                            continue
                        if f == 'setVariable':
                            am = re.match(r'\(\s*BR\.(\w+)\s*,\s*([^)]*)\)', text[m.end(1):])
                            if am:
                                u['vars'][am.group(1)].append((am.group(2), key, m.start(), len(bs) > 1))
                            continue
                        if f in BINDING_METHODS:
                            continue
                        if re.match(r'set[A-Z]', f) and tail.startswith('(') and not chain and f not in BINDING_METHODS:
                            am = re.match(r'\(([^;\n]*)\)\s*;?\s*$', text[m.end(1):].split('\n')[0])
                            u['vars'][f[3].lower() + f[4:]].append(((am.group(1) if am else ''), key, m.start(), len(bs) > 1))
                            continue
                        if key.endswith('.java') and re.match(r'(set|get)[A-Z]', f):
                            if f.startswith('set') and tail.startswith('('):
                                am = re.match(r'\(([^;]*)\)\s*;', text[m.end(1):])
                                u['vars'][f[3].lower() + f[4:]].append(((am.group(1) if am else ''), key, m.start(), len(bs) > 1))
                            continue
                        if not chain and tail.strip().startswith('='):
                            u['vars'][f].append((tail.strip()[1:].strip(), key, m.start(), len(bs) > 1))
                            continue
                        if not chain and tail.startswith('('):
                            continue
                        fld = u['fields'][f]
                        if len(chain) == 1 and not tail and re.match(r'\s*[,)]', text[m.end(2):m.end(2) + 2]):
                            t = expected_type(text, unit_text, m.start(), m.end(2))
                            if t:
                                fld.sub_hints[chain[0]].add(resolve_type(t, imports_of(text), package_of(text), TREE))
                        if chain:
                            fld.members.add(chain[0])
                            fld.subs[chain[0]].update(chain[1:2])
                            if len(chain) == 1 and re.match(r'\s*[({]', text[m.end(2):m.end(2) + 3]):
                                fld.calls.add(chain[0])
                            if chain == ['apply'] or chain == ['run']:
                                sn, sc = scope_members(text, m.end(2))
                                fld.members |= sn - unit_decl
                                fld.calls |= sc - unit_decl
                                for t in this_hints(text, m.end(2)):
                                    fld.hint_types.add(resolve_type(t, imports_of(text), package_of(text), TREE))
                                abr = text.find('{', m.end(2))
                                if 0 <= abr - m.end(2) < 3:
                                    inc_blocks.append((b, abr, f, None))
                                    apply_braces.add(abr)
                            if chain == ['adapter'] or chain == ['setAdapter']:
                                am = re.match(r'\s*(?:=|\()\s*(\w+)', text[m.end(2):m.end(2) + 80])
                                if am:
                                    t = adapter_view(am.group(1), unit_text, imports_of(text), package_of(text))
                                    if t:
                                        fld.hint_types.add(t)
                        else:
                            t = expected_type(text, unit_text, m.start(), m.end(1))
                            lm = re.search(r'\b(?:val|var)\s+(\w+)\s*=\s*$', text[text.rfind('\n', 0, m.start()) + 1:m.start()])
                            if not t and lm and not tail:
                                for am in re.finditer(r'(?<=[(,])\s*' + lm.group(1) + r'\s*(?=[,)])', text[m.end():m.end() + 400]):
                                    t = t or expected_type(text, unit_text, m.end() + am.start(), m.end() + am.end())
                            if t:
                                fld.hint_types.add(resolve_type(t, imports_of(text), package_of(text), TREE))
                for m in re.finditer(r'\bwith\s*\(\s*' + ev + r'(?:!!)?\s*\)\s*\{', text):
                    for b in bs:
                        blocks.append((b, m.end() - 1, False))
                for m in re.finditer(r'\bwith\s*\(\s*' + ev + r'(?:!!)?\s*\??\.\s*(\w+)(?:\s*\??\.\s*(\w+))?\s*\)\s*\{', text):
                    for b in bs:
                        inc_blocks.append((b, m.end() - 1, m.group(1), m.group(2)))
            for m in re.finditer(r'\b(?:listOf|arrayOf)\(([^()]*)\)\s*\.\s*forEach\s*\{', text):
                mems = set(re.findall(r'\bit\.(\w+)', text[m.end(): block_end(text, m.end() - 1)]))
                for v, bs in var_map.items():
                    for em in re.finditer(r'(?<![\w.])' + key_re(v) + r'(?:!!)?\s*\??\.\s*(\w+)\s*(?=[,)]|$)', m.group(1)):
                        for b in bs:
                            usage[b]['fields'][em.group(1)].members |= mems
                            usage[b]['fields'][em.group(1)].calls |= mems
            for b in in_unit:
                for m in re.finditer(r'\bfun\s+' + re.escape(b) + r'\.\w+\s*\([^{]*\{', text):
                    blocks.append((b, m.end() - 1, False))
                for m in re.finditer(r'\b' + re.escape(b) + r'\.(?:inflate|bind)\([^{};]*?\)\s*\.\s*(apply|also|let|run)\s*\{', text):
                    blocks.append((b, m.end() - 1, m.group(1) in ('also', 'let')))
            for b, br, it_form in blocks:
                body = text[br: block_end(text, br)]
                explicit = set(f for f in usage[b]['fields'] if re.search(r'\bbinding\??\.' + f + r'\b', chain_text))
                in_foreign = any(wm.group(1) not in var_map and wm.end() - 1 < br < block_end(text, wm.end() - 1)
                                 for wm in re.finditer(r'\bwith\s*\(\s*(\w+)\s*\)\s*\{', text[:br]))
                if not it_form:
                    local0 = declared_names(body)
                    for am in re.finditer(r'(?:[(,=]|\bto)\s*([a-z]\w*)(?=\s*(?:\bto\b|,|\)|\n))', body):
                        f = am.group(1)
                        if (f in NOT_FIELDS or f in KEYWORDS or f in unit_decl or f in local0 or f in var_map
                                or f in GLOBAL_DECL or f in BINDING_METHODS or f in UNIVERSE_NAMES or f in HOST_NAMES):
                            continue
                        t = expected_type(text, unit_text, br + am.start(1), br + am.end(1))
                        fld = usage[b]['fields'][f]
                        if t:
                            fld.hint_types.add(resolve_type(t, imports_of(text), package_of(text), TREE))
                u = usage[b]
                u['files'].add(key)
                local = declared_names(body)
                if not it_form:
                    var_decl = set(re.findall(r'\bvar\s+(\w+)', unit_text))
                    for am in re.finditer(r'^\s*([a-z]\w*)\s*=(?!=)\s*([^\n]+)$', body, re.M):
                        lhs = am.group(1)
                        if lhs in var_decl or lhs in local or lhs in BINDING_METHODS or lhs in KEYWORDS:
                            continue
                        seg = body[:am.start()]
                        if seg.count('{') - seg.count('}') != 1 or seg.count('(') > seg.count(')'):
                            continue
                        u['vars'][lhs].append((am.group(2).strip(), key, br + am.start(2), False))
                if it_form:
                    pat = r'(?<![\w.])it(?:!!)?\s*\??\.\s*(\w+)\s*((?:(?:!!)?\s*\??\.\s*\w+\s*){0,2})'
                else:
                    pat = r'(?<![\w.?!@:])([a-z]\w*)(?:!!)?\s*\??\.\s*(\w+)\s*((?:(?:!!)?\s*\??\.\s*\w+\s*){0,1})'
                for m in re.finditer(pat, body):
                    if it_form:
                        f, chain = m.group(1), re.findall(r'\w+', m.group(2))
                        if f in BINDING_METHODS:
                            continue
                    else:
                        f = m.group(1)
                        if f in NOT_FIELDS or f in KEYWORDS or f in local or f in var_map:
                            continue
                        if f in unit_decl and f not in explicit and (f not in only_local or f in declared_names(
                                text[max([fm.start() for fm in re.finditer(r'\bfun\b[^{]*\{', text[:br])
                                          if block_end(text, fm.end() - 1) > br] or [0]):br])):
                            continue
                        if in_foreign and f in GLOBAL_DECL:
                            continue
                        chain = [m.group(2)] + re.findall(r'\w+', m.group(3))
                    fld = u['fields'][f]
                    if chain and len(chain) == 1 and not it_form and re.match(r'\s*[,)]', body[m.end():m.end() + 2]):
                        t = expected_type(text, unit_text, br + m.start(), br + m.end(2))
                        if t:
                            fld.sub_hints[chain[0]].add(resolve_type(t, imports_of(text), package_of(text), TREE))
                    if chain:
                        fld.members.add(chain[0])
                        fld.subs[chain[0]].update(chain[1:2])
                        if re.match(r'\s*[({]', body[m.end():m.end() + 3]) and len(chain) == 1:
                            fld.calls.add(chain[0])
                        if chain[0] in ('apply', 'run') and len(chain) == 1:
                            sn, sc = scope_members(body, m.end())
                            fld.members |= sn - unit_decl
                            fld.calls |= sc - unit_decl
                            for t in this_hints(body, m.end()):
                                fld.hint_types.add(resolve_type(t, imports_of(text), package_of(text), TREE))
                            abr = body.find('{', m.end())
                            if 0 <= abr - m.end() < 3:
                                inc_blocks.append((b, br + abr, f, None))
                                apply_braces.add(br + abr)
            for b, br, inc, sub in inc_blocks:
                body = text[br: block_end(text, br)]
                u = usage[b]
                u['files'].add(key)
                local = declared_names(body)
                fld = u['fields'][inc]
                if sub:
                    fld.members.add(sub)
                    for am in re.finditer(r'^\s*([a-z]\w*)\s*(?:=(?!=)|\(|\.)', body, re.M):
                        if am.group(1) not in local and am.group(1) not in KEYWORDS:
                            fld.subs[sub].add(am.group(1))
                    continue
                found = []
                for am in re.finditer(r'(?<![\w.?!@:/])([a-z]\w*)(?:!!)?\s*\??\.\s*(\w+)', body):
                    f = am.group(1)
                    if f in NOT_FIELDS or f in KEYWORDS or f in unit_decl or f in local or f in var_map:
                        continue
                    if br in apply_braces and (f in GLOBAL_DECL or f in UNIVERSE_NAMES or f in HOST_NAMES):
                        continue
                    found.append((f, am.group(2)))
                if br in apply_braces and not found:
                    continue
                for f, mem in found:
                    fld.members.add(f)
                    fld.subs[f].add(mem)
                for am in re.finditer(r'\b(\w+)\(\s*this\s*[,)]', body):
                    fld.calls.add(am.group(1))
    return usage


# ---------------------------------------------------------------- findViewById and container ids, by layout

def class_blocks(text):
    out = []
    for m in re.finditer(r'\b(?:class|object)\s+\w+[^{;=]*?\{', text):
        br = m.end() - 1
        out.append((br, block_end(text, br)))
    return out


def resolve_type(simple, imp, pkg, tree):
    simple = simple.strip().rstrip('?').strip()
    simple = re.sub(r'<.*', '', simple)
    if '.' in simple and simple[0].islower():
        return simple
    base = simple.split('.')[0]
    if base in imp:
        return imp[base] + simple[len(base):]
    if pkg and (pkg + '.' + base) in ALL_FQNS:
        return pkg + '.' + simple
    if simple in SIMPLE_TO_FQN:
        return SIMPLE_TO_FQN[simple]
    if simple in tree:
        return tree[simple]['fqn']
    if simple in ('View',):
        return 'android.view.View'
    return (pkg + '.' + simple) if pkg else simple


ID_PAT = r'(?:com\.fca\.myconnect\.fiat\.)?(?<!android\.)\bR\.id\.(\w+)'


def view_usage(files, tree, layouts, mapper):
    """layout -> {id: Counter(type)}; also containers: layout -> {id: kind}"""
    ids = collections.defaultdict(lambda: collections.defaultdict(collections.Counter))
    unassigned = collections.Counter()
    units = collections.defaultdict(list)
    for key in files:
        units[unit_of(key)].append(key)
    bind_to_layout = {v: k for k, v in mapper.items()}
    layout_set = set(layouts)

    def refs_of(text):
        r = [(m.start(), m.group(1)) for m in re.finditer(r'\bR\.layout\.(\w+)', text) if m.group(1) in layout_set]
        r += [(m.start(), bind_to_layout[m.group(1)]) for m in re.finditer(r'\b(\w+Binding)\b', text) if m.group(1) in bind_to_layout]
        return sorted(r)

    for unit, keys in units.items():
        unit_refs = set(l for k in keys for _, l in refs_of(files[k]))
        for key in keys:
            text = files[key]
            imp = imports_of(text)
            pkg = package_of(text)
            refs = refs_of(text)
            blocks = class_blocks(text)
            found = []
            for m in re.finditer(r'\b(?:findViewById|requireViewById)\s*(?:<\s*([\w.?]+)\s*>)?\s*\(\s*' + ID_PAT + r'\s*\)(\s*as\??\s*([\w.]+))?', text):
                t = m.group(4) or m.group(1)
                if not t or t.rstrip('?') == 'View':
                    line_start = text.rfind('\n', 0, m.start()) + 1
                    before = text[line_start: m.start()]
                    jm = re.search(r'\(\s*((?:[a-z]\w*\.)*[A-Z]\w*)\s*\)\s*[\w.()]*$', before)
                    if jm and jm.group(1).startswith('R'):
                        jm = None
                    dm = re.search(r'\b(?:val|var)\s+\w+\s*:\s*([\w.]+)\??\s*=\s*[^\n]*$', before)
                    am = re.search(r'(?:^|[\s(])(\w+)\s*=\s*[^\n=]*$', before)
                    if jm:
                        t = jm.group(1)
                    elif dm:
                        t = dm.group(1)
                    elif am:
                        tm = re.search(r'\b' + re.escape(am.group(1)) + r'\s*:\s*([A-Z][\w.]*)', text)
                        if tm:
                            t = tm.group(1)
                found.append((m.start(), m.group(2), resolve_type(t, imp, pkg, tree) if t and t.rstrip('?') != 'View' else 'android.view.View'))
            for m in re.finditer(r'\.(?:replace|add)\s*\(\s*' + ID_PAT + r'\s*,', text):
                found.append((m.start(), m.group(1), 'container'))
            for m in re.finditer(r'(?:findNavController|findFragmentById)\s*\(\s*' + ID_PAT + r'\s*\)(\s*as\??\s*([\w.]+))?', text):
                kind = 'navhost'
                if m.group(3) and 'NavHost' not in m.group(3):
                    kind = 'fragment:' + resolve_type(m.group(3), imp, pkg, tree)
                found.append((m.start(), m.group(1), kind))
            for pos, vid, t in found:
                target = None
                enclosing = sorted([b for b in blocks if b[0] <= pos < b[1]], key=lambda b: b[1] - b[0])
                for b0, b1 in enclosing:
                    inside = [(p, l) for p, l in refs if b0 <= p < b1]
                    if inside:
                        before = [l for p, l in inside if p < pos]
                        target = [before[-1]] if before else [inside[0][1]]
                        break
                if target is None and refs:
                    before = [l for p, l in refs if p < pos]
                    target = [before[-1]] if before else [refs[0][1]]
                if target is None and unit_refs:
                    target = sorted(unit_refs)
                if not target:
                    unassigned[vid] += 1
                    continue
                for l in target:
                    ids[l][vid][t] += 1
    return ids, unassigned


# ---------------------------------------------------------------- choosing view classes

class Types:
    def __init__(self, files, tree):
        self.tree = tree
        self.ext = extension_members(files)
        libs = set(VIEW_CLASSES)
        for name, info in tree.items():
            s = info['super']
            if s and '.' in s:
                libs.add(s)
        self.cache = javap_members(sorted(libs))
        self.members = {}
        self.custom = []
        for c in VIEW_CLASSES:
            self.members[c] = self._members(c)
        for name, info in tree.items():
            chain = self._chain(info['fqn'])
            if 'android.view.View' in chain and info['key'].endswith('.kt') or 'android.view.View' in chain:
                self.custom.append(info['fqn'])
                self.members[info['fqn']] = self._members(info['fqn'])
        self.by_fqn = {info['fqn']: info for info in tree.values()}
        self.universe = set()
        for c in VIEW_CLASSES:
            self.universe |= self.members[c]
        self.framework = set(self.universe)
        for c in self.custom:
            self.universe |= self.members[c]

    def _super(self, cls):
        for info in self.tree.values():
            pass
        info = self._tree_info(cls)
        if info:
            s = info['super']
            if s and '.' not in s and s in self.tree:
                return self.tree[s]['fqn']
            return s
        c = self.cache.get(cls)
        return c['super'] if c else None

    def _tree_info(self, fqn):
        simple = fqn.rsplit('.', 1)[-1]
        info = self.tree.get(simple)
        if info and info['fqn'] == fqn:
            return info
        return None

    def _chain(self, cls):
        out = []
        while cls and cls not in out and len(out) < 30:
            out.append(cls)
            cls = self._super(cls)
        return out

    def _members(self, cls):
        out = set()
        for c in self._chain(cls):
            info = self._tree_info(c)
            if info:
                out |= info['members']
            elif c in self.cache:
                out |= set(self.cache[c]['members'])
            out |= self.ext.get(c, set())
        return out

    def is_view(self, cls):
        return 'android.view.View' in self._chain(cls)

    def is_sub(self, a, b):
        return b in self._chain(a)


PREF = ['android.widget.FrameLayout', 'android.widget.TextView', 'android.widget.ImageView',
        'com.google.android.material.button.MaterialButton', 'androidx.recyclerview.widget.RecyclerView',
        'android.widget.LinearLayout', 'androidx.constraintlayout.widget.ConstraintLayout', 'android.widget.EditText',
        'androidx.appcompat.widget.SwitchCompat', 'android.widget.CheckBox', 'android.widget.RadioButton',
        'android.widget.RadioGroup', 'android.widget.ProgressBar', 'android.widget.SeekBar',
        'androidx.viewpager2.widget.ViewPager2', 'com.google.android.material.tabs.TabLayout',
        'androidx.appcompat.widget.Toolbar', 'android.webkit.WebView', 'com.airbnb.lottie.LottieAnimationView',
        'com.google.android.material.textfield.TextInputLayout', 'com.google.android.material.textfield.TextInputEditText',
        'androidx.core.widget.NestedScrollView', 'androidx.cardview.widget.CardView', 'androidx.constraintlayout.widget.Group',
        'android.widget.Spinner', 'com.google.android.gms.maps.MapView', 'androidx.swiperefreshlayout.widget.SwipeRefreshLayout',
        'androidx.drawerlayout.widget.DrawerLayout', 'com.google.android.material.navigation.NavigationView',
        'com.google.android.material.bottomnavigation.BottomNavigationView',
        'com.google.android.material.floatingactionbutton.FloatingActionButton', 'com.google.android.material.chip.Chip',
        'com.google.android.material.chip.ChipGroup', 'com.google.android.material.card.MaterialCardView',
        'com.google.android.material.progressindicator.LinearProgressIndicator', 'com.google.android.material.slider.Slider',
        'android.widget.NumberPicker', 'android.widget.ScrollView', 'android.widget.HorizontalScrollView',
        'androidx.viewpager.widget.ViewPager', 'android.widget.ImageButton', 'android.widget.ToggleButton',
        'android.widget.ExpandableListView', 'android.widget.ListView', 'androidx.appcompat.widget.AppCompatImageView',
        'androidx.appcompat.widget.AppCompatTextView', 'com.google.android.material.appbar.AppBarLayout',
        'androidx.fragment.app.FragmentContainerView'] + [c for c in VIEW_CLASSES]


TOKEN_HINTS = {}
for _cls, _toks in [
        ('androidx.recyclerview.widget.RecyclerView', 'rv recycler recyclerview list'),
        ('androidx.viewpager2.widget.ViewPager2', 'pager viewpager'),
        ('com.google.android.material.tabs.TabLayout', 'tabs tablayout'),
        ('androidx.appcompat.widget.Toolbar', 'toolbar'),
        ('com.airbnb.lottie.LottieAnimationView', 'lottie animation'),
        ('android.webkit.WebView', 'webview web'),
        ('androidx.appcompat.widget.SwitchCompat', 'switch toggle'),
        ('android.widget.CheckBox', 'checkbox cb check'),
        ('android.widget.RadioButton', 'radio radiobutton rb'),
        ('android.widget.RadioGroup', 'radiogroup'),
        ('android.widget.EditText', 'et edit input edittext field'),
        ('android.widget.SeekBar', 'seek seekbar slider'),
        ('android.widget.ProgressBar', 'progress progressbar'),
        ('androidx.core.widget.NestedScrollView', 'scroll scrollview'),
        ('com.google.android.material.button.MaterialButton', 'btn button fab cta'),
        ('android.widget.ImageView', 'iv image icon img logo arrow ic pic avatar imageview chevron badge'),
        ('android.widget.TextView', 'tv text label title subtitle description desc name value message msg txt header '
                                    'caption date time hint error unit textview info amount count number link'),
        ('androidx.constraintlayout.widget.Group', 'group'),
        ('androidx.constraintlayout.widget.Guideline', 'guideline'),
        ('androidx.cardview.widget.CardView', 'card cardview'),
        ('android.widget.Spinner', 'spinner'),
        ('com.google.android.gms.maps.MapView', 'mapview'),
        ('androidx.drawerlayout.widget.DrawerLayout', 'drawer'),
        ('android.widget.FrameLayout', 'layout container wrapper view holder frame content separator divider line bg '
                                       'background overlay')]:
    for _t in _toks.split():
        TOKEN_HINTS[_t] = _cls


def choose_type(types, name, used, calls=()):
    used = set(used) - UNIVERSAL - set(c for c in calls if c not in types.universe)
    sname = snake(name)

    def fits(c):
        return used <= types.members.get(c, set())

    toks = list(reversed(sname.split('_')))
    for generic in (False, True):
        for tok in toks:
            cls = TOKEN_HINTS.get(tok)
            if not cls or (cls == 'android.widget.FrameLayout') != generic or not fits(cls):
                continue
            if cls == 'android.widget.FrameLayout' and not used <= types.members['android.view.View']:
                continue
            return cls, True
    for c in PREF:
        if fits(c):
            return c, True
    fitting = [c for c in types.custom if fits(c)]
    if fitting:
        tok = set(sname.split('_'))
        fitting.sort(key=lambda c: (-len(tok & set(snake(c.rsplit('.', 1)[-1]).split('_'))), len(types.members[c])))
        return fitting[0], True
    allc = PREF + types.custom
    best = max(allc, key=lambda c: len(used & types.members.get(c, set())))
    return best, False


# ---------------------------------------------------------------- layouts

FILLERS = {'androidx.viewpager2.widget.ViewPager2', 'androidx.fragment.app.FragmentContainerView',
           'com.google.android.gms.maps.MapView', 'android.webkit.WebView', 'androidx.viewpager.widget.ViewPager'}
NO_SIZE = {'androidx.constraintlayout.widget.Group', 'androidx.constraintlayout.widget.Barrier',
           'androidx.constraintlayout.widget.Guideline'}
FULL_SCREEN = re.compile(r'^(activity|fragment|dialog|bottom_sheet)_|_(fragment|activity|dialog|sheet|screen|container)$')
VARIABLE_PRIMS = {'Int': 'int', 'Boolean': 'boolean', 'Long': 'long', 'Float': 'float', 'Double': 'double',
                  'String': 'String', 'CharSequence': 'CharSequence', 'Any': 'Object', 'List': 'java.util.List',
                  'MutableList': 'java.util.List', 'ArrayList': 'java.util.ArrayList', 'Map': 'java.util.Map'}


def xml_escape(s):
    return s.replace('&', '&amp;').replace('<', '&lt;').replace('>', '&gt;').replace('"', '&quot;')


def variable_type(rhs, key, files, tree, pos=None):
    text = files[key]
    before = text[:pos] if pos is not None else text
    unit_text = '\n'.join(t for k, t in files.items() if unit_of(k) == unit_of(key))
    imp = imports_of(text)
    pkg = package_of(text)
    rhs = rhs.strip().rstrip(';').strip()
    rhs = re.sub(r'^this@\w+\.', '', rhs)
    if re.search(r'\?:\s*(true|false)$', rhs) or re.search(r'==|!=|&&|\|\||^!\w', rhs):
        return 'boolean'
    if re.search(r'\?:\s*-?\d+$', rhs):
        return 'int'
    if rhs in ('true', 'false'):
        return 'boolean'
    if re.fullmatch(r'-?\d+', rhs):
        return 'int'
    if rhs.startswith('"'):
        return 'String'
    m = re.fullmatch(r'(?:this\.)?(\w+)(?:!!)?', rhs)
    if m:
        n = m.group(1)
        for pat in (r'\b(?:val|var)\s+' + n + r'\s*:\s*([\w.]+)',
                    r'\b(?:val|var)\s+' + n + r'\s*(?::\s*[\w.]+\s*)?by\s+\w+\s*<\s*([\w.]+)\s*>',
                    r'\b(?:val|var)\s+' + n + r'\s*=\s*([A-Z][\w.]*)\s*\(',
                    r'\b(?:val|var)\s+' + n + r'\b[^\n]*?\[\s*([A-Z]\w*)::class\.java\s*\]',
                    r'\b(?:val|var)\s+' + n + r'\b[^\n]*?get\s*\(\s*([A-Z]\w*)::class\.java\s*\)',
                    r'[(,]\s*' + n + r'\s*:\s*([\w.]+)',
                    r'\b([A-Z][\w.]*)(?:<[^>]*>)?\s+' + n + r'\s*[;=,)]'):
            tms = list(re.finditer(pat, before))
            tm = tms[-1] if tms else re.search(pat, unit_text)
            if tm:
                t = tm.group(1)
                if t in VARIABLE_PRIMS:
                    return VARIABLE_PRIMS[t]
                if t[0].isupper():
                    return resolve_type(t, imp, pkg, tree)
    m = re.fullmatch(r'this@?(\w*)', rhs)
    if m and not m.group(1):
        opened = [x for x in re.finditer(r'(?<![\w.])(\w+)(?:!!)?\??\.(?:run|apply)\s*\{', before)
                  if block_end(text, x.end() - 1) > len(before)]
        if opened and opened[-1].group(1) not in ('binding', 'this'):
            t = variable_type(opened[-1].group(1), key, files, tree, opened[-1].start())
            if t != 'Object':
                return t
    if m:
        cm = re.search(r'\bclass\s+(\w+)', text)
        name = m.group(1) or (cm.group(1) if cm else '')
        if name:
            return resolve_type(name, imp, pkg, tree)
    return 'Object'


class View_:
    def __init__(self, vid, cls, kind='view', target=None):
        self.vid, self.cls, self.kind, self.target = vid, cls, kind, target


def build_layouts(files, names, mapper, tree, types):
    layouts = names['layout']
    bind_classes = set(mapper.values())
    base_names = set()
    for key, text in files.items():
        if os.path.basename(key.split(':', 1)[1]).startswith('Base'):
            base_names |= set(re.findall(r'\b(?:val|var)\s+(\w+)', text))
    TREE.update(tree)
    SIGNATURES.update(signatures(files))
    UNIVERSE_NAMES.update(types.universe)
    hosts = ['androidx.appcompat.app.AppCompatActivity', 'androidx.fragment.app.Fragment',
             'androidx.fragment.app.DialogFragment']
    cache = javap_members(hosts)
    for h in hosts:
        HOST_NAMES.update(all_members(cache, h))
    for text in files.values():
        GLOBAL_DECL.update(re.findall(r'\b(?:val|var|fun|object)\s+(?:<[^>]+>\s*)?(?:[\w.]+\.)?(\w+)', text))
    busage = binding_usage(files, bind_classes, base_names)
    vids, unassigned = view_usage(files, tree, layouts, mapper)
    bind_to_layout = {v: k for k, v in mapper.items()}

    root_types = {}
    for key, text in files.items():
        imp, pkg = imports_of(text), package_of(text)
        for m in re.finditer(r'ArrayAdapter\w*(?:<[^>]*>)?\(\s*[^,()]+,\s*R\.layout\.(\w+)\s*,\s*(R\.id\.(\w+))?', text):
            if m.group(3):
                vids[m.group(1)][m.group(3)]['android.widget.TextView'] += 1
            else:
                root_types[m.group(1)] = 'android.widget.TextView'
        for m in re.finditer(r'setDropDownViewResource\(\s*R\.layout\.(\w+)\s*\)', text):
            root_types[m.group(1)] = 'android.widget.TextView'
        for m in re.finditer(r'inflate\(\s*R\.layout\.(\w+)[^()]*\)\s*as\??\s*([\w.]+)', text):
            root_types[m.group(1)] = resolve_type(m.group(2), imp, pkg, tree)

    # binding fields -> per-layout views; include resolution
    layout_fields = collections.defaultdict(dict)   # layout -> {fieldName: (cls, kind, target)}
    known_fields = collections.defaultdict(set)
    for b, u in busage.items():
        known_fields[bind_to_layout[b]] |= set(u['fields'])
    for l, d in vids.items():
        known_fields[l] |= set(camel(i) for i in d)
    includes = {}
    pending_subs = collections.defaultdict(lambda: collections.defaultdict(set))
    pending_hints = collections.defaultdict(lambda: collections.defaultdict(set))
    ext_on_binding = {}
    for recv, mems in types.ext.items():
        simple = recv.rsplit('.', 1)[-1]
        if simple in bind_to_layout:
            for x in mems:
                ext_on_binding[x] = bind_to_layout[simple]
    tok_df = collections.Counter(t for cl in mapper for t in set(cl.split('_')))
    root_casts = {}
    for text in files.values():
        imp, pkg = imports_of(text), package_of(text)
        for m in re.finditer(r'\.(\w+)\.root\s+as\??\s+([A-Z]\w*)', text):
            root_casts[m.group(1)] = resolve_type(m.group(2), imp, pkg, tree)
    first_param = {}
    for text in files.values():
        for m in re.finditer(r'\bfun\s+(\w+)\s*\(\s*\w+\s*:\s*(\w+Binding)\b', text):
            if m.group(2) in bind_to_layout:
                first_param[m.group(1)] = bind_to_layout[m.group(2)]
    arg_target = {}
    for text in files.values():
        for m in re.finditer(r'\b(\w+)\(\s*(?:\w+(?:!!)?\??\.)+(\w+)\s*[,)]', text):
            if m.group(1) in first_param:
                arg_target[m.group(2)] = first_param[m.group(1)]
    for b, u in busage.items():
        l = bind_to_layout[b]
        for f, fld in u['fields'].items():
            used = fld.members - UNIVERSAL
            via_ext = [ext_on_binding[c] for c in fld.calls if c in ext_on_binding and c not in types.universe]
            via_ext += [first_param[c] for c in fld.calls if c in first_param and c not in types.universe]
            if f in arg_target:
                via_ext.append(arg_target[f])
            nonview = set(x for x in used if (x not in types.universe or x == 'root') and x not in fld.calls)
            nonview = set() if nonview <= set(u['fields']) else nonview
            target = None
            sf = snake(f)
            if via_ext:
                target = via_ext[0]
            elif sf in mapper and (nonview or not used or used <= {'root'}):
                target = sf
            elif nonview:
                cands = []
                ftok = set(sf.split('_'))
                for cl in mapper:
                    if cl == l:
                        continue
                    ltok = set(cl.split('_'))
                    score = len(nonview & known_fields[cl]) + sum(1.0 / tok_df[t] for t in ftok & ltok)
                    score += 1 if cl.split('_')[0] in ftok else 0
                    score += 3 if (ftok <= ltok or ltok <= ftok) else 0
                    gen = {'fragment', 'activity', 'view', 'layout', 'item', 'dialog'}
                    if not (ftok <= ltok or ltok <= ftok) and ftok - gen and ftok - gen == ltok - gen:
                        score += 3
                    first = [t for t in cl.split('_') if t not in gen][:1] or cl.split('_')[:1]
                    if sum(1 for x in nonview if snake(x).startswith(first[0] + '_')) * 2 > len(nonview):
                        score += 3
                    score += 0.5 * len(ltok & set(t for x in nonview for t in snake(x).split('_')) - {'fragment', 'activity'})
                    pre = len(os.path.commonprefix([cl, sf]))
                    cands.append((score, pre, cl))
                cands.sort(reverse=True)
                if cands and (cands[0][0] > 0 or cands[0][1] >= 4):
                    target = cands[0][2]
            if target:
                layout_fields[l][f] = (None, 'include', target)
                if f in root_casts and target not in root_types:
                    root_types[target] = root_casts[f]
                for sub in fld.members - {'root'} - UNIVERSAL - (NOT_FIELDS - {'container'}):
                    if sub in types.framework or sub in fld.calls:
                        continue
                    pending_subs[target][sub] |= fld.subs.get(sub, set())
                    pending_hints[target][sub] |= fld.sub_hints.get(sub, set())
                continue
            layout_fields[l][f] = (fld, 'view', None)
    for target, subs in pending_subs.items():
        for sub, mem in subs.items():
            cur = layout_fields[target].get(sub)
            if cur is None:
                fld = Field()
                fld.members |= mem
                fld.hint_types |= pending_hints[target][sub]
                layout_fields[target][sub] = (fld, 'view', None)
            elif cur[1] == 'view':
                cur[0].members |= mem
                cur[0].hint_types |= pending_hints[target][sub]

    global_types = collections.defaultdict(collections.Counter)
    for l, d in vids.items():
        for vid, cnt in d.items():
            for t, n in cnt.items():
                if t != 'android.view.View' and t not in ('container', 'navhost') and not t.startswith('fragment:'):
                    global_types[vid][t] += n

    def typed_elsewhere(vid, fld):
        used = (fld.members - UNIVERSAL - set(c for c in fld.calls if c not in types.universe)) if fld else set()
        for t, _ in global_types.get(vid, collections.Counter()).most_common():
            if t not in types.members or used <= types.members[t]:
                return t
        return None

    def valid_hints(fld):
        used = fld.members - UNIVERSAL - set(c for c in fld.calls if c not in types.universe)
        hinted = [h for h in fld.hint_types if h not in ('java.lang.Object', 'android.view.View')
                  and (types.is_view(h) and used <= types.members[h] if h in types.members
                       else re.search(r'(View|Layout|Button|Text|Chip|Bar|Card|Image|Fab|Switch|Spinner|Pager|Picker|'
                                      r'Group|Box|Slider|Selector|Widget|Animation|Chart)\w*$', h.rsplit('.', 1)[-1]))]
        hinted.sort(key=lambda h: -len(types._chain(h)))
        return hinted

    result = {}
    notes = []
    for l in layouts:
        is_binding = l in mapper
        views = collections.OrderedDict()
        # findViewById and container ids first: their types are stated by the code
        for vid, cnt in vids.get(l, {}).items():
            kinds = [k for k in cnt if k in ('container', 'navhost') or k.startswith('fragment:')]
            typed = [k for k in cnt if k not in kinds]
            spec = [t for t in typed if t != 'android.view.View']
            if spec:
                spec.sort(key=lambda t: (t in types.members and t.startswith(('android.', 'androidx.', 'com.google.')), -cnt[t]))
                best = spec[0]
                for t in spec:
                    if all(types.is_sub(t, o) for o in spec if o != t):
                        best = t
                if len(set(spec)) > 1 and not all(types.is_sub(best, o) for o in spec if o != best):
                    notes.append('%s/%s: types %s, took %s' % (l, vid, sorted(set(spec)), best))
                views[vid] = View_(vid, best)
            elif kinds:
                k = kinds[0]
                if k == 'navhost':
                    views[vid] = View_(vid, 'androidx.fragment.app.FragmentContainerView', 'navhost')
                elif k.startswith('fragment:'):
                    views[vid] = View_(vid, 'androidx.fragment.app.FragmentContainerView', 'fragment', k.split(':', 1)[1])
                else:
                    views[vid] = View_(vid, 'androidx.fragment.app.FragmentContainerView', 'container')
            else:
                c, _ = choose_type(types, camel(vid), set())
                c = typed_elsewhere(vid, None) or c
                views[vid] = View_(vid, c if c not in FILLERS else 'android.widget.FrameLayout')
                if re.search(r'toolbar', vid):
                    views[vid] = View_(vid, 'android.widget.FrameLayout')
        if is_binding:
            have_camel = {camel(v): v for v in views}
            for f, (fld, kind, target) in layout_fields.get(l, {}).items():
                if f in have_camel:
                    vid = have_camel[f]
                    if kind == 'include':
                        views[vid] = View_(vid, None, 'include', target)
                    elif fld is not None and valid_hints(fld) and views[vid].kind == 'view':
                        views[vid] = View_(vid, valid_hints(fld)[0])
                    elif fld is not None:
                        used = fld.members - UNIVERSAL
                        cur = views[vid]
                        if cur.kind == 'view' and not used <= types.members.get(cur.cls, set()) and cur.cls in types.members:
                            c, ok = choose_type(types, f, fld.members, fld.calls)
                            notes.append('%s/%s: code reads %s; %s for %s' % (l, vid, sorted(used), c, cur.cls))
                            views[vid] = View_(vid, c)
                    continue
                vid = bsnake(f)
                if kind == 'include':
                    views[vid] = View_(vid, None, 'include', target)
                    continue
                hinted = valid_hints(fld)
                if hinted:
                    views[vid] = View_(vid, hinted[0])
                    continue
                t = typed_elsewhere(vid, fld)
                if t:
                    views[vid] = View_(vid, t)
                    continue
                c, ok = choose_type(types, f, fld.members, fld.calls)
                if not ok:
                    notes.append('%s/%s: no class has all of %s; took %s' % (
                        l, vid, sorted(fld.members - UNIVERSAL - types.members.get(c, set())), c))
                views[vid] = View_(vid, c)
        result[l] = (views, root_types.get(l))
    return result, busage, notes, unassigned, bind_to_layout


def emit_layout(name, views, root_type, is_binding, bind_class, variables, types, layouts_set):
    full = bool(FULL_SCREEN.search(name))
    ind = '    '
    out = ['<?xml version="1.0" encoding="utf-8"?>']
    ns = 'xmlns:android="http://schemas.android.com/apk/res/android"\n    xmlns:app="http://schemas.android.com/apk/res-auto"'
    body_ind = ind if is_binding else ''
    if is_binding:
        out.append('<layout ' + ns + '>')
        out.append('')
        data_attr = ''
        if bind_class != pascal(name) + 'Binding':
            data_attr = ' class="%s"' % bind_class
        if variables:
            out.append(ind + '<data%s>' % data_attr)
            for vn, vt in variables:
                out.append(ind * 2 + '<variable\n%sname="%s"\n%stype="%s" />' % (ind * 3, vn, ind * 3, xml_escape(vt)))
            out.append(ind + '</data>')
        elif data_attr:
            out.append(ind + '<data%s />' % data_attr)
        out.append('')
        ns_root = ''
    else:
        ns_root = ns
    vs = list(views.values())

    def attrs_for(v, prev, last_filler):
        a = []
        if v.vid:
            a.append('android:id="@+id/%s"' % v.vid)
        cls = v.cls
        if v.kind == 'include':
            a.append('layout="@layout/%s"' % v.target)
        if cls in NO_SIZE:
            if cls == 'androidx.constraintlayout.widget.Guideline':
                a += ['android:layout_width="wrap_content"', 'android:layout_height="wrap_content"',
                      'android:orientation="horizontal"', 'app:layout_constraintGuide_percent="0.5"']
            else:
                a += ['android:layout_width="wrap_content"', 'android:layout_height="wrap_content"']
            return a
        filler = cls in FILLERS or v.kind in ('navhost', 'fragment', 'container')
        wide = filler or v.kind == 'include' or (cls and (types.is_sub(cls, 'androidx.recyclerview.widget.RecyclerView')
                                                         or types.is_sub(cls, 'com.google.android.material.tabs.TabLayout')
                                                         or types.is_sub(cls, 'androidx.appcompat.widget.Toolbar')
                                                         or types.is_sub(cls, 'android.widget.ScrollView')
                                                         or types.is_sub(cls, 'androidx.core.widget.NestedScrollView')))
        a.append('android:layout_width="%s"' % ('match_parent' if wide else 'wrap_content'))
        if filler and full and v is last_filler:
            a.append('android:layout_height="0dp"')
        elif filler:
            a.append('android:layout_height="200dp"')
        else:
            a.append('android:layout_height="wrap_content"')
        if v.kind == 'navhost':
            a.append('android:name="androidx.navigation.fragment.NavHostFragment"')
            a.append('app:defaultNavHost="true"')
        elif v.kind == 'fragment':
            a.append('android:name="%s"' % v.target)
        if cls and v.kind == 'view':
            if types.is_sub(cls, 'android.widget.TextView') and not types.is_sub(cls, 'android.widget.CompoundButton') \
                    and not types.is_sub(cls, 'android.widget.Button') and not types.is_sub(cls, 'android.widget.EditText'):
                a.append('android:minWidth="48dp"')
                a.append('android:textColor="@color/black"')
            elif types.is_sub(cls, 'android.widget.ImageView'):
                a += ['android:minWidth="24dp"', 'android:minHeight="24dp"']
            elif cls in types.members and types.is_sub(cls, 'android.view.ViewGroup') and not wide:
                a += ['android:minWidth="24dp"', 'android:minHeight="24dp"']
            elif cls == 'android.view.View' or (cls in types.members and not types.is_sub(cls, 'android.widget.TextView')
                                                and not types.is_sub(cls, 'android.view.ViewGroup') and not wide):
                a += ['android:minWidth="24dp"', 'android:minHeight="24dp"']
        a.append('app:layout_constraintStart_toStartOf="parent"')
        if prev is None:
            a.append('app:layout_constraintTop_toTopOf="parent"')
        else:
            a.append('app:layout_constraintTop_toBottomOf="@id/%s"' % prev)
        if filler and full and v is last_filler:
            a.append('app:layout_constraintBottom_toBottomOf="parent"')
        return a

    def tag_of(v):
        if v.kind == 'include':
            return 'include'
        if v.cls == 'android.view.View':
            return 'View'
        if re.match(r'android\.(widget|webkit)\.\w+$', v.cls):
            return v.cls.rsplit('.', 1)[-1]
        return v.cls

    def emit_view(v, a, level, children=None):
        pad = body_ind + ind * level
        lines = [pad + '<' + tag_of(v)]
        for i, x in enumerate(a):
            lines.append(pad + ind + x + (' />' if i == len(a) - 1 and not children else ''))
        if children:
            lines[-1] += '>'
            lines.append('')
            lines += children
            lines.append(pad + '</' + tag_of(v) + '>')
        return lines

    drawer = [v for v in vs if v.cls and v.kind == 'view' and types.is_sub(v.cls, 'androidx.drawerlayout.widget.DrawerLayout')]
    root_cls = 'androidx.constraintlayout.widget.ConstraintLayout'
    if root_type and not types.is_view(root_type) and root_type in types.members:
        root_type = None
    root_is_group = True
    if root_type:
        root_cls = root_type
        root_is_group = root_type not in types.members or types.is_sub(root_type, 'android.view.ViewGroup')
    height = 'match_parent' if full else 'wrap_content'

    def stacked(items, level):
        lines = []
        prev = None
        fill = [v for v in items if v.kind in ('navhost', 'fragment', 'container') or v.cls in FILLERS]
        last_filler = fill[-1] if fill else None
        ordered = [v for v in items if v not in fill] + fill
        for v in ordered:
            a = attrs_for(v, prev, last_filler)
            kids = None
            if v.cls == 'com.google.android.material.textfield.TextInputLayout':
                kids = [body_ind + ind * (level + 1) + '<com.google.android.material.textfield.TextInputEditText',
                        body_ind + ind * (level + 2) + 'android:layout_width="match_parent"',
                        body_ind + ind * (level + 2) + 'android:layout_height="wrap_content" />', '']
            lines += emit_view(v, a, level, kids)
            lines.append('')
            if v.cls not in NO_SIZE:
                prev = v.vid
        return lines

    if drawer:
        d = drawer[0]
        side = [v for v in vs if v is not d and v.vid and v.vid.startswith(('drawer_', 'nav_view', 'navigation_view'))
                and v.cls not in NO_SIZE]
        main = [v for v in vs if v is not d and v not in side]
        out.append(body_ind + '<androidx.drawerlayout.widget.DrawerLayout' + ((' ' + ns_root) if ns_root else ''))
        out.append(body_ind + ind + 'android:id="@+id/%s"' % d.vid)
        out.append(body_ind + ind + 'android:layout_width="match_parent"')
        out.append(body_ind + ind + 'android:layout_height="match_parent">')
        out.append('')
        out.append(body_ind + ind + '<androidx.constraintlayout.widget.ConstraintLayout')
        out.append(body_ind + ind * 2 + 'android:layout_width="match_parent"')
        out.append(body_ind + ind * 2 + 'android:layout_height="match_parent">')
        out.append('')
        out += stacked(main, 2)
        out.append(body_ind + ind + '</androidx.constraintlayout.widget.ConstraintLayout>')
        out.append('')
        out.append(body_ind + ind + '<LinearLayout')
        out.append(body_ind + ind * 2 + 'android:layout_width="280dp"')
        out.append(body_ind + ind * 2 + 'android:layout_height="match_parent"')
        out.append(body_ind + ind * 2 + 'android:layout_gravity="start"')
        out.append(body_ind + ind * 2 + 'android:background="@color/white"')
        out.append(body_ind + ind * 2 + 'android:orientation="vertical">')
        out.append('')
        for v in side:
            a = [x for x in attrs_for(v, None, None) if not x.startswith('app:layout_constraint')]
            out += emit_view(v, a, 2)
            out.append('')
        out.append(body_ind + ind + '</LinearLayout>')
        out.append(body_ind + '</androidx.drawerlayout.widget.DrawerLayout>')
    else:
        tag = 'TextView' if root_cls == 'android.widget.TextView' else root_cls
        out.append(body_ind + '<' + tag + ((' ' + ns_root) if ns_root else ''))
        out.append(body_ind + ind + 'android:layout_width="match_parent"')
        if tag == 'TextView':
            out.append(body_ind + ind + 'android:layout_height="wrap_content"')
            out.append(body_ind + ind + 'android:padding="12dp"')
            out.append(body_ind + ind + 'android:textColor="@color/black" />')
        elif not root_is_group or not vs:
            out.append(body_ind + ind + 'android:layout_height="%s"' % height)
            out.append(body_ind + ind + 'android:minHeight="48dp" />')
        else:
            out.append(body_ind + ind + 'android:layout_height="%s">' % height)
            out.append('')
            level = 1
            out += stacked(vs, level)
            out.append(body_ind + '</' + tag + '>')
    if is_binding:
        out.append('</layout>')
    return '\n'.join(out).replace('\n\n\n', '\n\n') + '\n'


# ---------------------------------------------------------------- values

COLORS = {
    'aa_dark_gray': '#4A4A4A', 'aa_green': '#2E7D32', 'aa_light_gray': '#D6D6D6', 'aa_red': '#C62828',
    'background_gray_f7f7f7': '#F7F7F7', 'black': '#000000', 'black_31': '#313131', 'black_two_0_4': '#66222222',
    'button_red': '#D32F2F', 'clickable_link': '#1565C0', 'colorPrimaryDark': '#0F2445', 'deepGray04': '#0A333333',
    'deepGrey': '#333333', 'default_blue': '#1E88E5', 'eco2_chart_bar': '#43A047', 'gray_6d6d6d': '#6D6D6D',
    'gray_6f6f6f': '#6F6F6F', 'gray_747474': '#747474', 'greyLight': '#E0E0E0', 'greyMedium': '#9E9E9E',
    'grey_b4': '#B4B4B4', 'grey_bd': '#BDBDBD', 'grey_medium_light2': '#C4C4C4', 'jeep_primary': '#3D5A3A',
    'jeep_secondary': '#A68B5B', 'light_blue': '#81D4FA', 'light_grey': '#EEEEEE', 'light_grey_50': '#80EEEEEE',
    'mainColor': '#1B3A6B', 'map_max_size_fill': '#331E88E5', 'map_max_size_stroke': '#1E88E5',
    'marketplace_placeholder_color': '#ECEFF1', 'mediumGrey': '#8A8A8A', 'progress_end_tint': '#00897B',
    'scarlet': '#FF2400', 'shape_default_fill': '#3300ACC1', 'shape_default_stroke': '#00ACC1',
    'transparent': '#00000000', 'uconnectPrimary': '#0D47A1', 'universalWhite': '#FEFEFE', 'warm_grey': '#8C8279',
    'wheelGrey': '#5F6368', 'white': '#FFFFFF',
}
DIMENS = {'mlarge': '24dp', 'tab_text_height': '48dp', 'vsmall': '4dp', 'xxlarge': '32dp'}
STRING_FORMATS = {'cms_version': '%1$s', 'style_version': '%1$s', 'debug_all_logs_amount': '%1$d',
                  'pitch_and_roll_value_with_degree': '%1$s°', 'account_type': APP_PKG}
STYLES = {
    'AlertDialogTheme': ('ThemeOverlay.MaterialComponents.Dialog.Alert', {}),
    'ClimateBottomSheetDialogTheme': ('ThemeOverlay.MaterialComponents.BottomSheetDialog', {}),
    'CustomBottomSheetDialog': ('ThemeOverlay.MaterialComponents.BottomSheetDialog', {}),
    'FullScreenWhiteDialog': ('Theme.MaterialComponents.Light.Dialog.Alert', {
        'android:windowBackground': '@color/white', 'android:windowMinWidthMajor': '100%',
        'android:windowMinWidthMinor': '100%'}),
    'ThemeOverlay_Uconnect_BottomSheetDialog': ('ThemeOverlay.MaterialComponents.BottomSheetDialog', {}),
    'TooltipDialogTheme': ('ThemeOverlay.MaterialComponents.Dialog.Alert', {
        'android:windowBackground': '@android:color/transparent'}),
    'TransparentDialogActivity': ('ThemeOverlay.MaterialComponents.Dialog.Alert', {
        'android:windowBackground': '@android:color/transparent', 'android:windowIsTranslucent': 'true'}),
    'TripReportBottomSheetDialogTheme': ('ThemeOverlay.MaterialComponents.BottomSheetDialog', {}),
}
OTHER_STYLEABLES = [
    ('AppEditText', [('appEditEnabled', 'boolean'), ('appEditHint', 'string'), ('appEditInputType', 'integer')]),
    ('ButtonStyleable', [('tiresButtonStyle', 'reference'), ('tiresNormalizeText', 'boolean')]),
    ('ExpandableTextView', [('expandableTrimLines', 'integer')]),
    ('PoiCslSectionView', [('poiAnchorId', 'reference')]),
]
LIB_ATTRS = {'chipStyle', 'floatingActionButtonStyle'}
THEME_ATTR_STYLES = {'outlinedButtonStyle': '@style/Widget.MaterialComponents.Button.OutlinedButton',
                     'textButtonStyle': '@style/Widget.MaterialComponents.Button.TextButton'}


def write(path, text):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w', encoding='utf-8') as f:
        f.write(text)


def resources(lines):
    return '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + ''.join('    ' + l + '\n' for l in lines) + '</resources>\n'


def existing_values(fname):
    p = os.path.join(RES, 'values', fname)
    return open(p).read() if os.path.exists(p) else ''


def merge_values(fname, tag, entries, head_lines=()):
    """Keep what the file holds, add the missing <tag name=...> entries."""
    text = existing_values(fname)
    have = set(re.findall(r'<%s\s+name="(\w+)"' % tag, text)) if text else set()
    add = [e for n, e in entries if n not in have]
    if not text:
        write(os.path.join(RES, 'values', fname), resources(list(head_lines) + [e for _, e in entries]))
        return len(entries)
    if add:
        text = text.replace('</resources>', ''.join('    ' + e + '\n' for e in add) + '</resources>')
        write(os.path.join(RES, 'values', fname), text)
    return len(add)


def write_values(names, files):
    cnt = {}
    cnt['color'] = merge_values('colors.xml', 'color', [(n, '<color name="%s">%s</color>' % (n, COLORS[n])) for n in names['color']])
    missing = [n for n in names['color'] if n not in COLORS]
    if missing:
        REPORT['colors without a value'] = missing
    strs = []
    for n in names['string']:
        v = STRING_FORMATS.get(n, n)
        fmt = ' formatted="false"' if '%' in v and False else ''
        strs.append((n, '<string name="%s"%s>%s</string>' % (n, fmt, xml_escape(v))))
    cnt['string'] = merge_values('strings.xml', 'string', strs)
    cnt['dimen'] = merge_values('dimens.xml', 'dimen', [(n, '<dimen name="%s">%s</dimen>' % (n, DIMENS[n])) for n in names['dimen']])
    # attrs and styleable
    ds = []
    for text in files.values():
        ds += re.findall(r'R\.styleable\.DaysSelector_(\w+)', text)
    ds = sorted(set(ds)) or ['checkedDescription', 'uncheckedDescription', 'useSquareStyle']
    fmt = {'checkedDescription': 'reference', 'uncheckedDescription': 'reference', 'useSquareStyle': 'boolean'}
    lines = ['<attr name="%s" format="reference" />' % n for n in names['attr'] if n not in LIB_ATTRS]
    lines.append('')
    lines.append('<declare-styleable name="DaysSelector">')
    for a in ds:
        lines.append('    <attr name="%s" format="%s" />' % (a, fmt.get(a, 'reference')))
    lines.append('</declare-styleable>')
    # styleables that other R packages of the build (app.core.ui.base.R, app.core.R, app.core.base.common.R) name;
    # the code reads them by index, so the attribute names sort in index order
    for sname, attrs in OTHER_STYLEABLES:
        lines.append('')
        lines.append('<declare-styleable name="%s">' % sname)
        for a, f in attrs:
            lines.append('    <attr name="%s" format="%s" />' % (a, f))
        lines.append('</declare-styleable>')
    write(os.path.join(RES, 'values', 'attrs.xml'), resources(lines))
    cnt['attr'] = len([n for n in names['attr'] if n not in LIB_ATTRS])
    # styles: keep AppTheme, add the theme attrs and the dialog themes
    text = existing_values('styles.xml')
    app_theme = re.search(r'(<style name="AppTheme".*?</style>)', text, re.S)
    body = app_theme.group(1) if app_theme else '<style name="AppTheme" parent="Theme.MaterialComponents.Light.NoActionBar">\n    </style>'
    for a, v in THEME_ATTR_STYLES.items():
        if a in names['attr'] and ('name="%s"' % a) not in body:
            body = body.replace('</style>', '    <item name="%s">%s</item>\n    </style>' % (a, v))
    other = [s for s in re.findall(r'(<style name="(\w+)".*?</style>)', text, re.S) if s[1] != 'AppTheme' and s[1] not in STYLES]
    lines = [l for l in body.split('\n')]
    out = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>', '    ' + lines[0].strip()]
    out += [l for l in lines[1:]]
    for s, _ in other:
        out += [''] + ['    ' + l.strip() if i == 0 else l for i, l in enumerate(s.split('\n'))]
    for n in names['style']:
        parent, items = STYLES[n]
        out.append('')
        if items:
            out.append('    <style name="%s" parent="%s">' % (n, parent))
            for k, v in items.items():
                out.append('        <item name="%s">%s</item>' % (k, v))
            out.append('    </style>')
        else:
            out.append('    <style name="%s" parent="%s" />' % (n, parent))
    out.append('</resources>')
    write(os.path.join(RES, 'values', 'styles.xml'), '\n'.join(out) + '\n')
    cnt['style'] = len(names['style'])
    # arrays: every one is read with getTextArray (string-array); one item, the array's own name
    kinds = {}
    for n in names['array']:
        kind = 'string-array'
        for text in files.values():
            if re.search(r'getIntArray\(\s*R\.array\.' + n + r'\b', text):
                kind = 'integer-array'
            elif re.search(r'obtainTypedArray\(\s*R\.array\.' + n + r'\b', text):
                kind = 'array'
        kinds[n] = kind
    need = collections.Counter()
    for text in files.values():
        for m in re.finditer(r'R\.array\.(\w+)\s*\)\s*(?:\[|\.get\()\s*(\d+)', text):
            need[m.group(1)] = max(need[m.group(1)], int(m.group(2)) + 1)
    lines = []
    for n in names['array']:
        k = kinds[n]
        lines.append('<%s name="%s">' % (k, n))
        for i in range(max(1, need[n])):
            lines.append('    <item>%s</item>' % (n if k != 'integer-array' else str(i)))
        lines.append('</%s>' % k)
    write(os.path.join(RES, 'values', 'arrays.xml'), resources(lines))
    cnt['array'] = len(names['array'])
    REPORT['array kinds'] = dict(collections.Counter(kinds.values()))
    return cnt


# ---------------------------------------------------------------- drawables, anim, raw, xml

def colour_for(name):
    """A stable, distinct colour per name: hue from the name, mid lightness."""
    import colorsys
    import hashlib
    h = int(hashlib.md5(name.encode()).hexdigest()[:8], 16)
    hue = (h % 360) / 360.0
    sat = 0.55 + ((h >> 9) % 30) / 100.0
    lig = 0.42 + ((h >> 17) % 16) / 100.0
    r, g, b = colorsys.hls_to_rgb(hue, lig, sat)
    return '#%02X%02X%02X' % (int(r * 255), int(g * 255), int(b * 255))


SHAPE_NS = 'xmlns:android="http://schemas.android.com/apk/res/android"'


def shape_xml(name, colour, kind='oval', size=24, corners=None, stroke=None, gradient=None, height=None):
    lines = ['<?xml version="1.0" encoding="utf-8"?>', '<shape %s' % SHAPE_NS, '    android:shape="%s">' % kind]
    if gradient:
        lines.append('    <gradient')
        lines.append('        android:angle="90"')
        lines.append('        android:startColor="%s"' % gradient[0])
        lines.append('        android:endColor="%s" />' % gradient[1])
    else:
        lines.append('    <solid android:color="%s" />' % colour)
    if stroke:
        lines.append('    <stroke')
        lines.append('        android:width="1dp"')
        lines.append('        android:color="%s" />' % stroke)
    if corners:
        lines.append('    <corners android:radius="%s" />' % corners)
    if size:
        lines.append('    <size')
        lines.append('        android:width="%ddp"' % size)
        lines.append('        android:height="%ddp" />' % (height or size))
    lines.append('</shape>')
    return '\n'.join(lines) + '\n'


def inner_shape(colour, kind='oval', size=24, indent='        '):
    return [indent + '<shape android:shape="%s">' % kind,
            indent + '    <solid android:color="%s" />' % colour,
            indent + '    <size',
            indent + '        android:width="%ddp"' % size,
            indent + '        android:height="%ddp" />' % size,
            indent + '</shape>']


def selector_xml(states):
    lines = ['<?xml version="1.0" encoding="utf-8"?>', '<selector %s>' % SHAPE_NS]
    for state, colour, kind in states:
        lines.append('    <item%s>' % ((' android:%s="true"' % state) if state else ''))
        lines += inner_shape(colour, kind)
        lines.append('    </item>')
    lines.append('</selector>')
    return '\n'.join(lines) + '\n'


def write_drawables(names):
    d = os.path.join(RES, 'drawable')
    for n in names['drawable']:
        if n == 'transparent':
            text = shape_xml(n, '@color/transparent', 'rectangle')
        elif n in ('days_selector_drawable', 'days_selector_square_drawable') or n.endswith('_selector'):
            kind = 'rectangle' if 'square' in n else 'oval'
            text = selector_xml([('state_checked', colour_for(n + '_checked'), kind), (None, colour_for(n), kind)])
        elif n == 'three_dots_animated':
            text = '\n'.join([
                '<?xml version="1.0" encoding="utf-8"?>',
                '<animation-list %s' % SHAPE_NS, '    android:oneshot="false">',
                '    <item', '        android:drawable="@drawable/selected_dot"', '        android:duration="300" />',
                '    <item', '        android:drawable="@drawable/unselected_dot"', '        android:duration="300" />',
                '</animation-list>']) + '\n'
        elif n.endswith('_gradient'):
            base = '#2E7D32' if 'green' in n else '#C62828' if 'red' in n else colour_for(n)
            text = shape_xml(n, None, 'rectangle', size=None, gradient=(base, '#FFFFFF'))
        elif n in ('line_divider',):
            text = shape_xml(n, '@color/grey_bd', 'rectangle', size=1)
        elif n.startswith(('ic_', 'dk_', 'icon_', 'selected_', 'unselected_', 'round_', 'jeep_wave_bg')) or 'dot' in n:
            text = shape_xml(n, colour_for(n), 'oval', size=24)
        elif 'button' in n or n.startswith(('backgroud_', 'background_')) or 'rounded' in n or 'toolbar' in n:
            colour = '#D32F2F' if 'red' in n else '#111111' if 'black' in n else '#FFFFFF' if 'white' in n else colour_for(n)
            stroke = '#9E9E9E' if 'white' in n or 'rectangular' in n else None
            text = shape_xml(n, colour, 'rectangle', size=None, corners='8dp', stroke=stroke)
        else:
            text = shape_xml(n, colour_for(n), 'rectangle', size=48)
        write(os.path.join(d, n + '.xml'), text)
    return len(names['drawable'])


ANIMS = {
    'anim_slide_in_left': ('translate', 'android:fromXDelta="-100%"', 'android:toXDelta="0%"'),
    'anim_slide_out_right': ('translate', 'android:fromXDelta="0%"', 'android:toXDelta="100%"'),
    'anim_top_to_bottom': ('translate', 'android:fromYDelta="-100%"', 'android:toYDelta="0%"'),
    'no_animation': ('alpha', 'android:fromAlpha="1.0"', 'android:toAlpha="1.0"'),
    'rotation_0_180': ('rotate', 'android:fromDegrees="0"', 'android:toDegrees="180"'),
    'rotation_180_0': ('rotate', 'android:fromDegrees="180"', 'android:toDegrees="0"'),
    'slide_in': ('translate', 'android:fromXDelta="100%"', 'android:toXDelta="0%"'),
    'slide_in_left_ios': ('translate', 'android:fromXDelta="-100%"', 'android:toXDelta="0%"'),
    'slide_in_up': ('translate', 'android:fromYDelta="100%"', 'android:toYDelta="0%"'),
    'slide_out': ('translate', 'android:fromXDelta="0%"', 'android:toXDelta="-100%"'),
    'slide_out_down': ('translate', 'android:fromYDelta="0%"', 'android:toYDelta="100%"'),
}


def write_anims(names):
    for n in names['anim']:
        tag, a, b = ANIMS.get(n, ('alpha', 'android:fromAlpha="0.0"', 'android:toAlpha="1.0"'))
        attrs = [a, b, 'android:duration="300"']
        if tag == 'rotate':
            attrs += ['android:pivotX="50%"', 'android:pivotY="50%"', 'android:fillAfter="true"']
        text = '<?xml version="1.0" encoding="utf-8"?>\n<%s xmlns:android="http://schemas.android.com/apk/res/android"\n' % tag
        text += '\n'.join('    ' + x for x in attrs[:-1]) + '\n    ' + attrs[-1] + ' />\n'
        write(os.path.join(RES, 'anim', n + '.xml'), text)
    return len(names['anim'])


def lottie_json(name):
    colour = colour_for(name)
    rgb = [round(int(colour[i:i + 2], 16) / 255.0, 3) for i in (1, 3, 5)]
    doc = {
        'v': '5.7.4', 'fr': 30, 'ip': 0, 'op': 30, 'w': 100, 'h': 100, 'nm': name, 'ddd': 0, 'assets': [],
        'layers': [{
            'ddd': 0, 'ind': 1, 'ty': 1, 'nm': name, 'sr': 1,
            'ks': {'o': {'a': 0, 'k': 100}, 'r': {'a': 0, 'k': 0}, 'p': {'a': 0, 'k': [50, 50, 0]},
                   'a': {'a': 0, 'k': [50, 50, 0]}, 's': {'a': 0, 'k': [100, 100, 100]}},
            'ao': 0, 'sw': 100, 'sh': 100, 'sc': colour, 'ip': 0, 'op': 30, 'st': 0, 'bm': 0}],
    }
    return json.dumps(doc, indent=2) + '\n'


RAW_JSON = {
    'country_code': [],
    'health_mapping': [],
    'jeep_trails_apps': {},
    'region_configuration': {'': {'': {}}},
    'remote_operations': {},
    # the base brand that GraphicStyleHelper.buildBrandEntity reads, under the DSADF stand-in's name for its hidden key
    'style': {'data': {'fonts': {'regular': 'font/regular'}, 'brands': {'GraphicStyleHelper.kt#buildBrandEntity': {}, 'GraphicStyleHelper.kt#findAttributeOrDefault': {'generic': {'BaseActivity.kt#onCreate': {'font': 'regular'}}}}}},
    'tyre_dealers': {},
    'sps_daiichi': {},
}


def write_raw(names):
    for n in names['raw'] + ['sps_daiichi']:
        if n.startswith(('lottie_', 'walking_man')):
            text = lottie_json(n)
        elif n in RAW_JSON:
            text = json.dumps(RAW_JSON[n], indent=2) + '\n'
        else:
            text = '{}\n'
        write(os.path.join(RES, 'raw', n + '.json'), text)
    return len(names['raw'])


def write_xml(names):
    for n in names['xml']:
        write(os.path.join(RES, 'xml', n + '.xml'),
              '<?xml version="1.0" encoding="utf-8"?>\n<defaultsMap />\n')
    return len(names['xml'])


# ---------------------------------------------------------------- main

LIB_PREFIXES = ('android.', 'androidx.', 'com.google.', 'com.airbnb.', 'java.')
FALLBACKS = [('TextView', 'android.widget.TextView'), ('ToggleButton', 'android.widget.ToggleButton'),
             ('RadioButton', 'android.widget.RadioButton'), ('CheckBox', 'android.widget.CheckBox'),
             ('Button', 'com.google.android.material.button.MaterialButton'), ('ImageView', 'android.widget.ImageView'),
             ('Lottie', 'com.airbnb.lottie.LottieAnimationView'), ('Switch', 'androidx.appcompat.widget.SwitchCompat'),
             ('EditText', 'android.widget.EditText'), ('Chip', 'com.google.android.material.chip.Chip'),
             ('RecyclerView', 'androidx.recyclerview.widget.RecyclerView'), ('Spinner', 'android.widget.Spinner')]


def live_classes():
    """FQNs of the classes that the build compiles today (src/main/java and stubs/)."""
    out = set()
    for root in (MAIN + '/src/main/java', MAIN + '/stubs'):
        for d, _, fs in os.walk(root):
            for f in fs:
                if f.endswith(('.kt', '.java')):
                    text = open(os.path.join(d, f), encoding='utf-8', errors='replace').read()
                    pkg = package_of(text)
                    for m in re.finditer(r'^(?:[\w@ ]*\s)?(?:class|interface|object)\s+(\w+)', text, re.M):
                        out.add((pkg + '.' if pkg else '') + m.group(1))
    return out


def usable(fqn, live):
    if fqn is None or fqn.startswith(LIB_PREFIXES) or '.' not in fqn:
        return True
    parts = fqn.split('.')
    for i in range(len(parts), 0, -1):
        if '.'.join(parts[:i]) in live:
            return True
    return False


def view_fallback(fqn):
    simple = fqn.rsplit('.', 1)[-1]
    for suffix, cls in FALLBACKS:
        if suffix in simple:
            return cls
    return 'android.widget.FrameLayout'


def clean_generated():
    keep = {('values', 'strings.xml'), ('values', 'colors.xml'), ('values', 'styles.xml'), ('values', 'google_services.xml'), ('layout', 'activity_splash.xml'), ('layout', 'activity_login.xml'), ('layout', 'fragment_home.xml'), ('layout', 'fragment_call_now_assistance.xml')}
    for d in ('layout', 'drawable', 'anim', 'raw', 'xml', 'navigation', 'menu', 'values'):
        p = os.path.join(RES, d)
        if not os.path.isdir(p):
            continue
        for f in os.listdir(p):
            if (d, f) not in keep:
                os.remove(os.path.join(p, f))
        if not os.listdir(p):
            os.rmdir(p)


def library_layout_ids():
    """Ids that the libraries' own layouts declare with @+id: the build declares those already."""
    out = set()
    for root in (MAIN + '/target/aar-res', '/work/bt-res/target/aar-res'):
        if not os.path.isdir(root):
            continue
        for d, _, fs in os.walk(root):
            if os.path.basename(d).startswith('values'):
                continue
            for f in fs:
                if f.endswith('.xml'):
                    out |= set(re.findall(r'@\+id/(\w+)', open(os.path.join(d, f), encoding='utf-8', errors='replace').read()))
        break
    return out


def main():
    files = load_sources()
    names = read_r_names()
    extra = code_r_names(files, names)
    for t, ns in extra.items():
        names[t] = names[t] + sorted(ns)
    REPORT['names the code uses beyond r_names.txt'] = {t: sorted(ns) for t, ns in extra.items()}
    clean_generated()
    counts = write_values(names, files)
    counts['drawable'] = write_drawables(names)
    counts['anim'] = write_anims(names)
    counts['raw'] = write_raw(names)
    counts['xml'] = write_xml(names)
    tree = tree_classes(files)
    types = Types(files, tree)
    mapper = mapper_layouts(files)
    built, busage, notes, unassigned, bind_to_layout = build_layouts(files, names, mapper, tree, types)
    declared = set()
    n_layouts = 0
    var_notes = []
    live = live_classes()
    replaced = collections.Counter()
    for l in names['layout']:
        if l in ('activity_splash', 'fragment_call_now_assistance'):
            declared |= set(re.findall(r'@\+id/(\w+)', open(os.path.join(RES, 'layout', l + '.xml')).read()))
            continue
        views, root_type = built[l]
        for v in views.values():
            if v.cls and not usable(v.cls, live):
                replaced[v.cls] += 1
                v.cls = view_fallback(v.cls)
        if root_type and not usable(root_type, live):
            replaced[root_type] += 1
            root_type = view_fallback(root_type)
        variables = []
        if l in mapper:
            b = mapper[l]
            seen_camel = {}
            for vid in list(views):
                c = camel(vid)
                if c in seen_camel:
                    keep = vid if vid in names['id'] else seen_camel[c]
                    drop = seen_camel[c] if keep == vid else vid
                    views.pop(drop, None)
                    seen_camel[c] = keep
                else:
                    seen_camel[c] = vid
            for vn, rhs_list in busage.get(b, {}).get('vars', {}).items():
                found = []
                unsure = False
                for rhs, key, pos, amb in rhs_list:
                    vt = variable_type(rhs, key, files, tree, pos)
                    if vt != 'Object' and vt not in found:
                        found.append(vt)
                    unsure |= amb and vt == 'Object'
                t = found[0] if len(found) == 1 and not unsure else 'Object'
                if t == 'Object':
                    var_notes.append('%s.%s = %s' % (b, vn, ' | '.join(r[0][:50] for r in rhs_list[:3])))
                t = {'Object': 'java.lang.Object', 'String': 'java.lang.String', 'CharSequence': 'java.lang.CharSequence'}.get(t, t)
                if not usable(t, live):
                    replaced[t] += 1
                    t = 'java.lang.Object'
                if camel(vn) in {camel(v) for v in views}:
                    continue
                variables.append((vn, t))
        text = emit_layout(l, views, root_type, l in mapper, mapper.get(l), variables, types, set(names['layout']))
        write(os.path.join(RES, 'layout', l + '.xml'), text)
        declared |= set(re.findall(r'@\+id/(\w+)', text))
        n_layouts += 1
    counts['layout'] = n_layouts + 1
    nav_ids, counts['navigation'] = write_navigation(names, files, tree)
    declared |= nav_ids
    lib_ids = library_layout_ids()
    ids = [i for i in names['id'] if i not in declared and i not in lib_ids]
    REPORT['ids left to the libraries\' layouts'] = sorted(i for i in names['id'] if i not in declared and i in lib_ids)
    write(os.path.join(RES, 'values', 'ids.xml'), resources(['<item name="%s" type="id" />' % i for i in ids]))
    counts['id (ids.xml)'] = len(ids)
    counts['id (declared in layouts/navigation)'] = len([i for i in names['id'] if i in declared])
    REPORT['counts'] = counts
    REPORT['classes absent from src/main/java today, stood in by a framework class or Object (rerun after they land)'] = dict(replaced)
    REPORT['view type notes'] = notes
    REPORT['variables typed Object'] = var_notes
    REPORT['ids reached by findViewById with no layout found'] = sorted(unassigned)
    json.dump(REPORT, open('/tmp/gen_res_report.json', 'w'), indent=1, default=str)
    print(json.dumps(counts, indent=1))
    print('notes:', len(notes), 'object vars:', len(var_notes), 'unassigned ids:', len(unassigned))


NAV_PREFIX = re.compile(r'^(open|navigateTo|goTo|show|switchTo|action_|from)(?=[A-Z_a-z])')
NAV_AREAS = [
    (r'app/vin/|addnewvehicle|AddNewVehicle|TaxId|Topolino', 'nav_graph_add_new_vehicle'),
    (r'app/accountflow/|/enrollment/|Enrollment', 'nav_graph_enrollment_v2'),
    (r'app/map/trail/|offroad|OffRoad', 'nav_graph_off_road_pages'),
    (r'app/voicecode/|VoiceCode', 'nav_graph_voice_code'),
    (r'app/scheduler/|ServiceScheduler', 'nav_graph_service_scheduler'),
    (r'app/review/estimate/|ServiceStatus', 'nav_graph_service_status'),
    (r'app/marketplace/|Marketplace', 'nav_graph_marketplace'),
    (r'app/dealer/|app/maintenance/|Dealer', 'nav_graph_dealer'),
    (r'app/pinchange/', 'nav_graph_change_pin'),
    (r'app/nav/cpa/|CPALogging', 'nav_graph_cpa_logging_vehicle_qr'),
    (r'app/nav/removal/|RTN', 'nav_graph_rtn'),
    (r'app/legal/|TermsAndConditions', 'nav_graph_terms_and_conditions'),
    (r'ForgotPassword|app/nav/vehicle/email/', 'nav_graph_forgot_password'),
    (r'Kiri', 'nav_graph_kiri'),
    (r'ScheduleV1|DriveAlerts', 'nav_graph_schedule_v1'),
    (r'ScheduleV2|app/vehicle/info/ScheduleDirections', 'nav_graph_schedule_v2'),
    (r'ScheduleV3', 'nav_graph_schedule_v3'),
    (r'Pdf|OwnersManual', 'nav_graph_pdf'),
    (r'NotificationInsights', 'nav_graph_notification_insights'),
    (r'DynamicRange', 'nav_graph_dynamic_range_map_v2'),
]


def fragment_class(name, tree):
    """A Fragment class of the tree for a destination or action name, by its name."""
    base = NAV_PREFIX.sub('', name)
    base = base[:1].upper() + base[1:]
    cands = [base, base + 'Fragment', base.replace('Screen', 'Fragment'), base + 'DialogFragment',
             base.replace('Dialog', 'DialogFragment'), re.sub(r'V2$', '', base)]
    for c in cands:
        info = tree.get(c)
        if info and re.search(r'Fragment|Dialog', info.get('super') or '') or (info and c.endswith('Fragment')):
            return c, info['fqn']
    for c in cands:
        for n, info in tree.items():
            if n.lower() == c.lower() and (n.endswith('Fragment') or 'Fragment' in (info.get('super') or '')):
                return n, info['fqn']
    for c in cands:
        if c.endswith('Fragment') and c in IMPORTED:
            return c, IMPORTED[c]
        if c + 'Args' in tree:
            return c, tree[c + 'Args']['fqn'][:-4]
    stem = snake(re.sub(r'Fragment$', '', base))
    for layout in sorted(LAYOUT_USERS):
        if layout in ('fragment_' + stem, stem + '_fragment') or layout.startswith('fragment_' + stem + '_v'):
            users = sorted(LAYOUT_USERS[layout])
            if len(users) == 1:
                return users[0], tree[users[0]]['fqn']
    return None, None


LAYOUT_USERS = collections.defaultdict(set)


IMPORTED = {}


def write_navigation(names, files, tree):
    graphs = names['navigation']
    for text in files.values():
        for m in re.finditer(r'^import\s+([\w.]+\.(\w+Fragment))\s*$', text, re.M):
            IMPORTED.setdefault(m.group(2), m.group(1))
    bind_layout = {pascal(l) + 'Binding': l for l in names['layout']}
    for text in files.values():
        frags = [c for c in re.findall(r'\bclass\s+(\w+)', text)
                 if c in tree and re.search(r'Fragment', tree[c].get('super') or '')]
        if not frags:
            continue
        for l in set(re.findall(r'\bR\.layout\.(\w+)', text)) | set(bind_layout[b] for b in re.findall(r'\b(\w+Binding)\b', text) if b in bind_layout):
            LAYOUT_USERS[l].add(frags[0])
    id_set = set(names['id'])
    hosts = collections.defaultdict(set)
    units = collections.defaultdict(list)
    for key in files:
        units[unit_of(key)].append(key)
    for unit, keys in units.items():
        text = '\n'.join(files[k] for k in keys)
        for g in set(re.findall(r'R\.navigation\.(\w+)', text)):
            if g in graphs:
                hosts[g].add(unit)
    dests = collections.defaultdict(collections.OrderedDict)   # graph -> {dest id: fqn}
    starts = {}
    for g in graphs:
        for unit in sorted(hosts[g]):
            text = '\n'.join(files[k] for k in units[unit])
            sm = re.search(r'(?:setStartDestination|startDestination\w*\s*=)\s*\(?\s*(?:[\w.]*R\.id\.)(\w+)', text)
            if sm and g not in starts and not NAV_PREFIX.search(sm.group(1)):
                starts[g] = sm.group(1)
            for i in re.findall(r'R\.id\.(\w+)', text):
                if i in id_set and not NAV_PREFIX.search(i) and re.search(r'Fragment(V2)?$|Details$', i):
                    dests[g][i] = fragment_class(i, tree)[1]
    actions = collections.defaultdict(collections.OrderedDict)  # graph -> {action id: dest id}
    unplaced = []
    for a in names['id']:
        if not NAV_PREFIX.search(a) or not a[0].islower() or '_' in a and not a.startswith('action_'):
            continue
        refs = [k for k, t in files.items() if re.search(r'R\.id\.' + a + r'\b', t)]
        if a.startswith('action_'):
            target_name = a.split('_to_')[-1]
        else:
            target_name = NAV_PREFIX.sub('', a)
        cls, fqn = fragment_class(target_name, tree)
        dest_id = None
        if cls:
            dest_id = cls[0].lower() + cls[1:]
        else:
            t = target_name[:1].lower() + target_name[1:]
            dest_id = t if t.endswith(('Fragment', 'Screen', 'Dialog', 'Details', 'Menu', 'List', 'View', 'Reminder')) else t + 'Fragment'
        placed = [g for g in graphs if dest_id in dests[g]]
        if not placed:
            where = ' '.join(k.split(':', 1)[1] for k in refs) + ' ' + (fqn or '') + ' ' + a
            for pat, g in NAV_AREAS:
                if re.search(pat, where):
                    placed = [g]
                    break
        if not placed:
            unplaced.append(a)
            continue
        for g in placed:
            if dest_id not in dests[g]:
                dests[g][dest_id] = fqn
            actions[g][a] = dest_id
    declared = set()
    no_class = []
    for g in graphs:
        d = dests[g]
        if not d:
            unplaced.append('(graph %s has no destination the code names)' % g)
            d['%sStartFragment' % camel(g)] = None
        start = starts.get(g) if starts.get(g) in d else next(iter(d))
        lines = ['<?xml version="1.0" encoding="utf-8"?>',
                 '<navigation xmlns:android="http://schemas.android.com/apk/res/android"',
                 '    xmlns:app="http://schemas.android.com/apk/res-auto"',
                 '    android:id="@+id/%s"' % g,
                 '    app:startDestination="@id/%s">' % start]
        order = [start] + [x for x in d if x != start]
        for i in order:
            lines.append('')
            lines.append('    <fragment')
            lines.append('        android:id="@+id/%s"%s' % (i, '' if d[i] else ' />'))
            if d[i]:
                lines.append('        android:name="%s" />' % d[i])
                simple = d[i].rsplit('.', 1)[-1]
                if simple not in tree or tree[simple]['fqn'] != d[i]:
                    no_class.append('%s/%s (named %s, absent from the tree)' % (g, i, d[i]))
            else:
                no_class.append('%s/%s' % (g, i))
            declared.add(i)
        for a, t in actions[g].items():
            lines.append('')
            lines.append('    <action')
            lines.append('        android:id="@+id/%s"' % a)
            lines.append('        app:destination="@id/%s" />' % t)
            declared.add(a)
        lines.append('</navigation>')
        # aapt v1 has no navigation folder: the graph is an xml file, R.navigation.<name> an alias to it
        write(os.path.join(RES, 'xml', g + '.xml'), '\n'.join(lines) + '\n')
    write(os.path.join(RES, 'values', 'navigation.xml'),
          resources(['<item name="%s" type="navigation">@xml/%s</item>' % (g, g) for g in graphs]))
    REPORT['navigation: actions with no graph'] = unplaced
    REPORT['navigation: destinations with no Fragment class in the tree'] = no_class
    return declared, len(graphs)


if __name__ == '__main__':
    main()
