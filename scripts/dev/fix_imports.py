#!/usr/bin/env python3
"""Issue 6: point imports and calls at the definitions that exist.

Passes, per file:
  1. imports: an import of the project's own namespace that resolves nowhere in the tree is pointed at the definition
     of that name that stands in the first commit: a top-level declaration (any package), else a member of an object
     or companion (`import pkg.Obj.name`), else a nested type of a class in the package the import names. Where several
     compete, the call sites decide (receiver or not, number and names of arguments); then top-level over member,
     exact arity, the fullest body. observeLiveData: app.core.data's (LiveData<Event<T>>) unless the receiver is
     declared as a plain LiveData, then app.util's. A member or nested type that no call site fits is left (it is a
     missing overload in the package the import names). *Directions/*Args/*Binding names are never redirected.
     Identical import lines are merged.
  2. FcaApplication: the other names callers use for its companion members (instance/application/appContext()...,
     dataModule/getDataModule()/vehicleRepository()..., session/userSession()/getSettings()..., isDebugFlag,
     setInitialized(x), ...) are rewritten in place to the member that exists (see FCA_RULES); a companion member
     reached through getInstance() is reached on the class.
  3. near misses (NEAR_MISSES): `v.setGoneIf(b)` / `setGoneIf(b)` -> `goneIf(b)`, `setGoneIf(v, b)` -> `v.goneIf(b)`.

Usage:
  python3 scripts/dev/fix_imports.py [--root SRC] [--dry-run] [--report OUT.tsv] [--no-fca] [--any-defs] [PATH ...]

  --root     source root that is indexed (default /work/main/src/main/java); the whole root is always indexed
  PATH       files or folders to rewrite (relative to cwd or to --root). Without PATH the whole root is rewritten
             except DEFAULT_EXCLUDES (split pieces, their base files, DataBinderMapperImpl*.java) and files not in the
             last git commit (new files of other helpers); for the folders in IMPORTS_ONLY only import lines are
             changed. Named PATHs are rewritten in full even if they are excluded by default.
  --dry-run  change nothing, print what would change
  --report   write one line per decision (rewrite/added/dedup/fca/near-miss/left/missing) to this TSV file
  --no-fca   skip passes 2 and 3
  --any-defs also use definitions from files added after the first commit (default: only first-commit files are
             targets, so names other helpers are writing in the package the importers name are left to them)

Idempotent: an import that resolves is never touched; aliases that have become members are left alone.
Needs ktindex.py (declaration index) from the same folder.
"""
import argparse
import subprocess
import os
import re
import sys
from collections import defaultdict, Counter

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import ktindex  # noqa: E402

DEFAULT_ROOT = "/work/main/src/main/java"

PIECE_RE = re.compile(r"\.\d+\.(kt|java)$")
DEFAULT_EXCLUDES = {
    "app/ui/base/BaseActivity.kt",
    "app/data/repository/VehicleRepository.kt",
    "app/data/repository/RemoteVehicleService.kt",
    "app/data/repository/PimsManager.kt",
    "app/auth/gigya/LoginCallback.kt",
    "app/melledor/ui/RangeSettingsCollector.kt",
    "src/app/ui/base/BaseActivity.kt",
    "app/client/shared/core/repository/RemoteVehicleService.kt",
    "app/core/common/base/repository/RemoteVehicleService.kt",
}
EXCLUDE_NAME_RE = re.compile(r"(^|/)FragmentArgumentsProvider\.kt$|(^|/)DataBinderMapperImpl[^/]*\.java$")
# folders written by other helpers: only their import lines are changed
IMPORTS_ONLY = ("app/core/data/", "app/framework/", "app/client/mobile/core/", "com/fca/myconnect/")

EXTERNAL_PREFIXES = (
    "android.", "androidx.", "java.", "javax.", "kotlin.", "kotlinx.", "com.google.", "org.", "io.", "okhttp3.",
    "okio.", "retrofit2.", "com.android.", "com.squareup.", "com.bumptech.", "com.airbnb.", "com.gigya.",
    "com.adobe.", "com.onetrust.", "com.lantera.", "com.xtn.", "dagger.", "com.github.", "net.", "de.", "dev.",
    "coil.", "timber.", "me.", "jp.", "uk.", "at.", "com.facebook.", "com.salesforce.", "com.jakewharton.",
    "com.journeyapps.", "com.mapbox.", "com.here.", "com.auth0.", "com.amazonaws.", "com.microsoft.", "com.dquid.",
    "com.fca.myconnect.fiat.R", "com.fca.myconnect.fiat.BR", "com.zaldetra.global.telrerio.databinding.",
    "com.fca.myconnect.fiat.databinding.", "com.tomtom.", "com.mikepenz.", "com.caverock.", "com.scottyab.",
)
# generated navigation/binding classes: a class of the same name elsewhere is a different class
GENERATED_SUFFIXES = ("Directions", "Args", "Binding", "BindingImpl")

TYPE_KINDS = ("class", "interface", "object", "enum", "typealias")
VALUE_KINDS = ("fun", "val", "var")


def is_excluded(rel):
    if PIECE_RE.search(rel):
        return True
    if rel in DEFAULT_EXCLUDES:
        return True
    if EXCLUDE_NAME_RE.search(rel):
        return True
    return False


def imports_only(rel):
    return rel.startswith(IMPORTS_ONLY)


# ---------------------------------------------------------------- resolution

class Resolver:
    def __init__(self, idx, root, any_defs=False):
        self.idx = idx
        self.any_defs = any_defs
        self.head = self._git_files(root, "HEAD")
        roots = self._git(root, ["rev-list", "--max-parents=0", "HEAD"]).split()
        self.original = self._git_files(root, roots[0]) if roots else set()

    @staticmethod
    def _git(root, args):
        try:
            return subprocess.run(["git"] + args, cwd=root, capture_output=True, text=True).stdout
        except OSError:
            return ""

    def _git_files(self, root, rev):
        top = self._git(root, ["rev-parse", "--show-toplevel"]).strip()
        out = set()
        if not top:
            return out
        for f in self._git(top, ["ls-tree", "-r", "--name-only", rev]).split("\n"):
            if f:
                out.add(os.path.relpath(os.path.join(top, f), root))
        return out

    def in_head(self, rel):
        """True if the file is in the last commit (files added since belong to the helpers writing them)."""
        return not self.head or rel in self.head

    def is_original(self, rel):
        """True if the file stood in the first commit: only those definitions are targets, so that imports of
        names that other helpers are writing now (in the package the importers name) are not drawn elsewhere."""
        return self.any_defs or not self.original or rel in self.original

    def resolves(self, fqn):
        idx = self.idx
        if fqn.endswith(".*"):
            p = fqn[:-2]
            return p in idx.packages or p in idx.classes
        if fqn in idx.classes:
            return True
        pkg, _, name = fqn.rpartition(".")
        if (pkg, name) in idx.top:
            return True
        if pkg in idx.classes:
            if name in idx.members[pkg]:
                return True
            if idx.classes[pkg].kind == "enum":
                return True
            # members of a named or default companion
            for cname in self.companions(pkg):
                if name in idx.members[cname]:
                    return True
        return False

    def companions(self, cls_fqn):
        return [d.fqn for d in self.idx.members[cls_fqn].get("Companion", [])] + \
            [ds[0].fqn for n, ds in self.idx.members[cls_fqn].items() if ds and ds[0].kind == "companion"]


def is_external(fqn):
    return fqn.startswith(EXTERNAL_PREFIXES)


RES = None

# ---------------------------------------------------------------- call sites

IDENT = r"[A-Za-z_][A-Za-z0-9_]*"


def find_sites(code, name):
    """Uses of `name` in stripped code (imports/package removed). Each site: dict(recv, call, nargs, named, lambda_)."""
    sites = []
    for m in re.finditer(r"(?<![A-Za-z0-9_])" + re.escape(name) + r"(?![A-Za-z0-9_])", code):
        s, e = m.start(), m.end()
        line_start = code.rfind("\n", 0, s) + 1
        line = code[line_start:code.find("\n", s) if code.find("\n", s) >= 0 else len(code)]
        if re.match(r"\s*(import|package)\b", line):
            continue
        before = code[max(0, s - 40):s]
        if re.search(r"\b(fun|val|var|class|interface|object)\s+(<[^>]*>\s*)?([\w.<>?, ]+\.)?$", before):
            continue
        if before.endswith("::"):
            sites.append(dict(recv=None, call=False, nargs=None, named=[], lambda_=False, ref=True))
            continue
        recv = bool(re.search(r"(\.|\?\.)\s*$", before)) or bool(re.search(r"[\w)\]]\s+$", before) and
                                                                   re.match(r"\s*\{", code[e:e + 5]) and
                                                                   not re.search(r"\b(return|else|in|is|if)\s+$", before))
        j = e
        while j < len(code) and code[j] in " \t":
            j += 1
        nargs = 0
        named = []
        call = False
        lam = False
        if j < len(code) and code[j] == "<":
            depth = 0
            k = j
            while k < len(code):
                if code[k] == "<":
                    depth += 1
                elif code[k] == ">":
                    depth -= 1
                    if depth == 0:
                        break
                elif code[k] in "\n;=":
                    k = -1
                    break
                k += 1
            if k > 0:
                j = k + 1
        if j < len(code) and code[j] == "(":
            call = True
            depth = 0
            k = j
            seg = ""
            segs = []
            while k < len(code):
                c = code[k]
                if c in "([{":
                    depth += 1
                    if depth == 1:
                        k += 1
                        continue
                elif c in ")]}":
                    depth -= 1
                    if depth == 0:
                        segs.append(seg)
                        break
                if depth == 1 and c == ",":
                    segs.append(seg)
                    seg = ""
                else:
                    seg += c
                k += 1
            segs = [x for x in segs if x.strip()]
            nargs = len(segs)
            for x in segs:
                mm = re.match(r"\s*(" + IDENT + r")\s*=(?!=)", x)
                if mm:
                    named.append(mm.group(1))
            j = k + 1
            while j < len(code) and code[j] in " \t":
                j += 1
        if j < len(code) and code[j] == "{":
            call = True
            lam = True
        sites.append(dict(recv=recv, call=call, nargs=nargs + (1 if lam else 0), named=named, lambda_=lam, ref=False))
    return sites


def site_ok(d, site):
    if site.get("ref"):
        return True
    if d.kind in TYPE_KINDS:
        return True
    if d.kind in ("val", "var", "ctorval", "ctorvar"):
        if site["call"]:
            return False
        if site["recv"] and not d.receiver:
            return False
        return True
    # fun
    if not site["call"]:
        return False
    if site["recv"] and not d.receiver:
        return False
    params = d.params or []
    names = {p[0] for p in params}
    if any(nm not in names for nm in site["named"]):
        return False
    required = sum(1 for p in params if not p[1] and not p[2])
    maximum = float("inf") if any(p[2] for p in params) else len(params)
    return required <= site["nargs"] <= maximum


def score(decls, sites):
    if not sites:
        return 0, 0
    ok = sum(1 for s in sites if any(site_ok(d, s) for d in decls))
    return ok, len(sites)


# ---------------------------------------------------------------- candidates

def public(ds):
    return [d for d in ds if not d.private and RES.is_original(d.path)]


def candidates(res, name, imp_fqn):
    """Return {target_fqn: (level, [decls])}."""
    idx = res.idx
    parent_pkg, _, _ = imp_fqn.rpartition(".")
    parent = parent_pkg.rpartition(".")[2]
    upper = name[:1].isupper()
    out = {}
    if parent[:1].isupper():
        # import names a member/nested type of class `parent`: only a class of that simple name will do
        for d in public(idx.by_name_member.get(name, [])):
            owner = idx.classes.get(d.owner)
            if owner is None:
                continue
            oname = owner.name if owner.kind != "companion" else d.owner.rpartition(".")[0].rpartition(".")[2]
            if oname != parent:
                continue
            if d.kind in TYPE_KINDS or owner.kind in ("object", "companion", "enum"):
                out.setdefault(d.fqn, ("nested", []))[1].append(d)
        return out
    for d in public(idx.by_name_top.get(name, [])):
        if upper and d.kind not in TYPE_KINDS:
            continue
        if not upper and d.kind not in VALUE_KINDS:
            continue
        out.setdefault(d.fqn, ("strong", []))[1].append(d)
    for d in public(idx.by_name_member.get(name, [])):
        owner = idx.classes.get(d.owner)
        if owner is None or owner.kind not in ("object", "companion") or owner.private:
            continue
        if upper != (d.kind in TYPE_KINDS):
            continue
        out.setdefault(d.fqn, ("medium", []))[1].append(d)
    if upper and not out:
        for d in public(idx.by_name_member.get(name, [])):
            if d.kind in TYPE_KINDS and d.owner and d.owner.rpartition(".")[0] == parent_pkg:
                out.setdefault(d.fqn, ("nested", []))[1].append(d)
    return out


def receiver_is_event(code, idx, sites_text):
    """For observeLiveData: decide per call site whether the receiver is LiveData<Event<..>>."""
    votes = Counter()
    for m in re.finditer(r"(" + IDENT + r")\s*(\(\s*\))?\s*\??\.\s*observeLiveData\s*\(", code):
        recv_name = m.group(1)
        typ = None
        for pat in (r"\b(?:val|var)\s+" + recv_name + r"\s*:\s*([^=\n]+)", r"\bfun\s+" + recv_name +
                    r"\s*\([^)]*\)\s*:\s*([^={\n]+)"):
            mm = re.search(pat, code)
            if mm:
                typ = mm.group(1)
                break
        if typ is None:
            heads = [d.header for d in idx.by_name_member.get(recv_name, []) + idx.by_name_top.get(recv_name, [])
                     if d.kind in ("val", "var", "fun") and "LiveData" in (d.header or "")]
            if heads:
                typ = " ".join(h for h in heads if "Event<" in h) or heads[0]
        if typ is not None and "LiveData" in typ and "Event<" not in typ:
            votes["plain"] += 1
        else:
            votes["event"] += 1
    for m in re.finditer(r"(?<![\w.])observeLiveData\s*\(", code):
        votes["event"] += 1
    return votes


# ---------------------------------------------------------------- import pass

IMPORT_LINE_RE = re.compile(r"^(\s*import\s+)([\w.`]+)(\s+as\s+\w+)?(\s*;?\s*)$")


def choose(res, name, cands, code):
    """Pick target FQNs for one import. Returns (targets, note) or ([], note)."""
    idx = res.idx
    if name == "observeLiveData" and "app.core.data.observeLiveData" in cands and "app.util.observeLiveData" in cands:
        votes = receiver_is_event(code, idx, None)
        out = []
        if votes["event"] or not votes["plain"]:
            out.append("app.core.data.observeLiveData")
        if votes["plain"]:
            out.append("app.util.observeLiveData")
        return out, "strong; receiver " + ",".join("%s=%d" % kv for kv in sorted(votes.items()))
    sites = find_sites(code, name)
    scored = {t: score(ds, sites) for t, (lvl, ds) in cands.items()}

    def fullness(t):
        return sum(d.size for d in cands[t][1])

    def exact(t):
        ds = cands[t][1]
        return sum(1 for s in sites if any(d.params is not None and not s.get("ref") and
                                           s["nargs"] == len(d.params) for d in ds))

    def rank(t):
        lvl, ds = cands[t]
        return (0 if lvl == "strong" else 1, -exact(t), -fullness(t), t)
    if not sites:
        pool = list(cands)
    else:
        best = max(s[0] for s in scored.values())
        if best > 0:
            pool = [t for t in cands if scored[t][0] == best]
        else:
            # no call fits any definition: the missing overload belongs beside the top-level definition that
            # already stood in the tree; a member of an object or a new definition is no home for it
            pool = [t for t in cands if cands[t][0] == "strong"]
            if not pool:
                return [], "no call site fits " + ",".join(sorted(cands))
    pool.sort(key=rank)
    t = pool[0]
    note = cands[t][0]
    if len(cands) > 1:
        note += "; chose of " + ",".join(sorted(cands))
    if sites and scored[t][0] < len(sites):
        note += "; calls fitting %d/%d" % scored[t]
    return [t], note


def fix_imports_in_file(res, rel, text, log):
    idx = res.idx
    fi = idx.files.get(rel)
    code = ktindex.strip_code(text)
    lines = text.split("\n")
    changed = False
    seen = set()
    out = []
    for ln in lines:
        m = IMPORT_LINE_RE.match(ln)
        if not m:
            out.append(ln)
            continue
        fqn = m.group(2).replace("`", "")
        key = (fqn, (m.group(3) or "").strip())
        if key in seen:
            changed = True
            log.append((rel, "dedup", fqn, "", ""))
            continue
        if is_external(fqn) or res.resolves(fqn) or fqn.endswith(".*"):
            seen.add(key)
            out.append(ln)
            continue
        name = fqn.rpartition(".")[2]
        if name.endswith(GENERATED_SUFFIXES):
            seen.add(key)
            out.append(ln)
            log.append((rel, "left", fqn, "", "generated-style name"))
            continue
        cands = candidates(res, name, fqn)
        if not cands:
            seen.add(key)
            out.append(ln)
            log.append((rel, "missing", fqn, "", ""))
            continue
        targets, why = choose(res, name, cands, code)
        if not targets:
            seen.add(key)
            out.append(ln)
            log.append((rel, "left", fqn, "", why))
            continue
        first = True
        for t in targets:
            nkey = (t, (m.group(3) or "").strip())
            if nkey in seen:
                continue
            seen.add(nkey)
            out.append(m.group(1) + t + (m.group(3) or "") + m.group(4))
            log.append((rel, "rewrite" if first else "added", fqn, t, why))
            first = False
        changed = True
    return ("\n".join(out), changed)


# ---------------------------------------------------------------- FcaApplication pass

FCA = r"\bFcaApplication(\.Companion)?\."
# other names of FcaApplication's companion members, as callers write them -> the member that exists.
# Each rule: (pattern after "FcaApplication.", replacement after "FcaApplication."); the first identifier of the
# replacement must be a member of FcaApplication's companion, and an alias that has become a member is left alone.
_INST = ["application", r"instance\(\)", "instance", "INSTANCE", r"getApplication\(\)", r"appContext\(\)", "appContext",
         r"getAppContext\(\)", "mainApplication", "applicationInstance", "currentApp", "context", "applicationContext",
         r"b\(\)", r"getAppContainer\(\)"]
_REPO = [r"dataModule\(\)", "dataModule", r"getDataModule\(\)", r"vehicleRepository\(\)", "vehicleRepository",
         "deviceApiRepository", r"getRepository\(\)", r"getVehicleRepository\(\)", r"y\(\)"]
_SESSION = [r"getSettings\(\)", r"appSettings\(\)", "session", r"session\(\)", "userSession", r"userSession\(\)",
            r"getUserSession\(\)", r"getAppSession\(\)", r"appData\(\)", r"f\(\)", r"sessionManager\(\)"]
_ALT = lambda names: "(?:" + "|".join(sorted(names, key=len, reverse=True)) + ")"
FCA_RULES = [
    (_ALT(_INST + [r"getInstance\(\)"]) + r"\s*\.\s*" + _ALT(_REPO) + r"(?![\w(])", "repository"),
    (r"i\s*\.\s*y\(\)", "repository"),
    (r"getAppContainer\(\)\s*\.\s*getOneTrustSdk\(\)", "getInstance().oneTrustSdk"),
    (_ALT(_REPO) + r"(?![\w(])", "repository"),
    (_ALT(_INST) + r"(?![\w(])", "getInstance()"),
    (_ALT(_SESSION) + r"(?![\w(])", "settings"),
    (r"(?:isDebugFlag\(\)|isDebugFlag)(?![\w(])", "debugFlag"),
    (r"setDebugFlag\(([^()]*)\)", "debugFlag = {arg}"),
    (r"isFlagSet(?![\w(])", "flagSet"),
    (r"setInitialized\(([^()]*)\)", "initialized = {arg}"),
    (r"(?:getLocationClient\(\)|fusedLocationClient|getLoadedState\(\))(?![\w(])", "locationClient"),
    (r"getGraphicsLoader\(\)(?![\w(])", "graphicsLoader"),
    (r"(?:getDefaultGraphicEntity\(\)|getGlobalData\(\)|graphicTheme\(\)|readyState)(?![\w(])", "brandGraphicEntity"),
    (r"(?:getPimsManager\(\)|pimsManager|at\(\))(?![\w(])", "pimsSession"),
    (r"(?:country|countryCode\(\)|countryCode|getMarket\(\)|defaultMarket\(\)|marketCode\(\))(?![\w(])",
     "settings.country"),
    (r"(?:getBrand\(\)|getDefaultMake\(\)|getRegionCode\(\))(?![\w(])", "settings.brand"),
    (r"getLanguage\(\)(?![\w(])", "settings.locale"),
    (r"currentUserId\(\)(?![\w(])", "settings.userId"),
    (r"(?:appTag\(\)|getAppTag\(\)|appTag)(?![\w(])", "TAG"),
    (r"(?:currentActivity\(\)|getCurrentActivity\(\)|headUnitMsg)(?![\w(])", "currentActivity"),
    (r"apiService\(\)(?![\w(])", "apiService"),
    (r"(?:getRequestQueue\(\)|g\(\)|remoteApi)(?![\w(])", "requestQueue"),
    (r"(?:connectedTermsManager\(\)|getConnectedTermsManager\(\)|termsChecker)(?![\w(])", "connectedTermsManager"),
    (_ALT(_INST + [r"getInstance\(\)"]) + r"\s*\.\s*currentBiometricPopup(?![\w(])", "biometricPopup"),
]
FCA_RULES = [(re.compile(FCA + "(" + pat + ")"), rep) for pat, rep in FCA_RULES]


def fca_members(idx):
    base = "com.zaldetra.global.telrerio.application.FcaApplication"
    return {n: {d.kind for d in ds} for n, ds in idx.members[base + ".Companion"].items()}


def fix_fca_in_file(text, members, log, rel, inst_members=()):
    if "FcaApplication" not in text or "getInstance" not in members:
        return text, False
    out = []
    for ln in text.split("\n"):
        if re.match(r"\s*(import|package)\b", ln) or "FcaApplication" not in ln:
            out.append(ln)
            continue
        for rx, target in FCA_RULES:
            def sub(m, target=target):
                alias = re.match(r"\w+", m.group(2)).group(0)
                if alias in members and alias != "getInstance":
                    # the alias is a member of its own: leave it, unless a property is called like a function
                    if not (re.fullmatch(r"\w+\(\)", m.group(2).strip()) and "fun" not in members[alias]):
                        return m.group(0)
                if re.match(r"\w+", target).group(0) not in members:
                    return m.group(0)
                arg = m.group(3) if m.re.groups >= 3 else ""
                rep = "FcaApplication" + (m.group(1) or "") + "." + target.replace("{arg}", arg or "")
                log.append((rel, "fca", m.group(0), rep, ""))
                return rep
            ln = rx.sub(sub, ln)

        def via_instance(m):
            # a companion member reached through the instance: reach it on the class
            if m.group(2) in members and m.group(2) not in inst_members:
                log.append((rel, "fca", m.group(0), "FcaApplication" + (m.group(1) or "") + "." + m.group(2), ""))
                return "FcaApplication" + (m.group(1) or "") + "." + m.group(2)
            return m.group(0)
        ln = re.sub(r"\bFcaApplication(\.Companion)?\.getInstance\(\)\s*\.\s*(\w+)(?![\w(])", via_instance, ln)
        out.append(ln)
    new = "\n".join(out)
    return new, new != text


# ---------------------------------------------------------------- near misses called under another name

# name callers use -> (existing extension with the receiver as its first argument, its import)
NEAR_MISSES = {"setGoneIf": ("goneIf", "app.util.goneIf")}


def split_args(s):
    depth, cur, out = 0, "", []
    for c in s:
        if c in "([{":
            depth += 1
        elif c in ")]}":
            depth -= 1
        if c == "," and depth == 0:
            out.append(cur)
            cur = ""
        else:
            cur += c
    if cur.strip():
        out.append(cur)
    return out


def fix_near_misses(text, idx, log, rel):
    new = text
    for old, (name, imp) in NEAR_MISSES.items():
        if old not in new or idx.by_name_top.get(old) or idx.by_name_member.get(old):
            continue
        pkg = imp.rpartition(".")[0]
        if (pkg, name) not in idx.top:
            continue
        code = ktindex.strip_code(new)
        pieces = []
        last = 0
        for m in re.finditer(r"(?<![\w])" + old + r"\s*\(", code):
            line_start = code.rfind("\n", 0, m.start()) + 1
            if re.match(r"\s*import\b", code[line_start:m.start() + 1]):
                continue
            receiver_call = bool(re.search(r"(\.|\?\.)\s*$", code[max(0, m.start() - 40):m.start()]))
            # find the closing parenthesis
            depth, k = 0, m.end() - 1
            while k < len(code):
                if code[k] == "(":
                    depth += 1
                elif code[k] == ")":
                    depth -= 1
                    if depth == 0:
                        break
                k += 1
            args = split_args(new[m.end():k])
            if not receiver_call and len(args) == 2:
                recv = args[0].strip()
                if not re.fullmatch(r"[\w.?!]+(\(\))?", recv):
                    recv = "(" + recv + ")"
                pieces.append(new[last:m.start()] + recv + "." + name + "(" + args[1].strip() + ")")
                last = k + 1
            else:
                pieces.append(new[last:m.start()] + name)
                last = m.start() + len(old)
            log.append((rel, "near-miss", old, name, "%d args" % len(args)))
        pieces.append(new[last:])
        new = "".join(pieces)
        new = re.sub(r"(?m)^(\s*import\s+)[\w.]+\." + old + r"(\s*)$", lambda mm: mm.group(1) + imp + mm.group(2), new)
        # drop a repeated import line produced by the rename
        seen, out = set(), []
        for ln in new.split("\n"):
            if re.match(r"\s*import\s", ln):
                key = ln.strip()
                if key in seen:
                    continue
                seen.add(key)
            out.append(ln)
        new = "\n".join(out)
    return new, new != text


# ---------------------------------------------------------------- driver

def collect_targets(root, paths, res):
    rels = []
    if not paths:
        for p in ktindex.iter_sources(root):
            rel = os.path.relpath(p, root)
            # files written since the last commit belong to the helpers writing them: name them to include them
            if not is_excluded(rel) and res.in_head(rel):
                rels.append(rel)
        return rels
    for p in paths:
        cand = p if os.path.exists(p) else os.path.join(root, p)
        if os.path.isdir(cand):
            for q in ktindex.iter_sources(cand):
                rels.append(os.path.relpath(os.path.abspath(q), root))
        elif os.path.isfile(cand):
            rels.append(os.path.relpath(os.path.abspath(cand), root))
        else:
            print("no such file: " + p, file=sys.stderr)
    return rels


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument("--root", default=DEFAULT_ROOT)
    ap.add_argument("--dry-run", action="store_true")
    ap.add_argument("--report")
    ap.add_argument("--no-fca", action="store_true")
    ap.add_argument("--any-defs", action="store_true",
                    help="also point imports at definitions added after the first commit")
    ap.add_argument("paths", nargs="*")
    a = ap.parse_args()
    root = os.path.abspath(a.root)
    idx = ktindex.build_index(root)
    global RES
    res = RES = Resolver(idx, root, a.any_defs)
    members = fca_members(idx)
    inst_members = set(idx.members["com.zaldetra.global.telrerio.application.FcaApplication"].keys())
    log = []
    nfiles = 0
    for rel in collect_targets(root, a.paths, res):
        path = os.path.join(root, rel)
        with open(path, encoding="utf-8") as fh:
            text = fh.read()
        new, ch1 = fix_imports_in_file(res, rel, text, log)
        ch2 = ch3 = False
        if not a.no_fca and (a.paths or not imports_only(rel)):
            new, ch2 = fix_fca_in_file(new, members, log, rel, inst_members)
        if not a.no_fca and (a.paths or not imports_only(rel)):
            new, ch3 = fix_near_misses(new, idx, log, rel)
        if ch1 or ch2 or ch3:
            nfiles += 1
            if not a.dry_run:
                with open(path, "w", encoding="utf-8") as fh:
                    fh.write(new)
    kinds = Counter(x[1] for x in log)
    if a.report:
        with open(a.report, "w") as fh:
            fh.write("file\taction\tfrom\tto\tnote\n")
            for row in log:
                fh.write("\t".join(row) + "\n")
    for row in log:
        if row[1] in ("rewrite", "added", "dedup", "fca", "near-miss") and a.dry_run:
            print("\t".join(row))
    print("files changed: %d; %s" % (nfiles, ", ".join("%s=%d" % kv for kv in sorted(kinds.items()))),
          file=sys.stderr)


if __name__ == "__main__":
    main()
