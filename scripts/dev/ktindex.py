"""Declaration index of a Kotlin/Java source tree (regex lexer, no compiler).

index = build_index(root) gives:
  index.files[path]        -> FileInfo(pkg, imports, decls)
  index.top[(pkg, name)]   -> [Decl]            top-level declarations
  index.classes[fqn]       -> Decl              classes/objects/interfaces (nested as Outer.Inner,
                                                  companions as Outer.Companion or Outer.<Name>)
  index.members[fqn]       -> {name: [Decl]}    members declared directly in a class/object body
  index.packages           -> set of packages
"""
import os
import re
from collections import defaultdict

KW_TYPE = {"class", "interface", "object"}


def strip_code(src):
    """Blank out comments, string and char literal contents (keeping newlines and quotes)."""
    out = []
    i, n = 0, len(src)
    # stack of string contexts for templates: each entry is ('str'|'raw', brace_depth_in_template)
    mode_stack = []

    def blank(s):
        return "".join("\n" if c == "\n" else " " for c in s)

    code_brace = []  # brace depth inside ${ } templates
    while i < n:
        c = src[i]
        if mode_stack and mode_stack[-1] in ("str", "raw"):
            m = mode_stack[-1]
            if m == "raw" and src.startswith('"""', i):
                j = i + 3
                while j < n and src[j] == '"':
                    j += 1
                out.append('"' * (j - i))
                i = j
                mode_stack.pop()
                continue
            if m == "str" and c == "\\":
                out.append(blank(src[i:i + 2]))
                i += 2
                continue
            if m == "str" and c == '"':
                out.append('"')
                i += 1
                mode_stack.pop()
                continue
            if m == "str" and c == "\n":
                out.append("\n")
                i += 1
                mode_stack.pop()
                continue
            if src.startswith("${", i):
                out.append("${")
                i += 2
                mode_stack.append("code")
                code_brace.append(0)
                continue
            out.append(blank(c))
            i += 1
            continue
        # code mode
        if src.startswith("//", i):
            j = src.find("\n", i)
            if j < 0:
                j = n
            out.append(blank(src[i:j]))
            i = j
            continue
        if src.startswith("/*", i):
            depth = 0
            j = i
            while j < n:
                if src.startswith("/*", j):
                    depth += 1
                    j += 2
                elif src.startswith("*/", j):
                    depth -= 1
                    j += 2
                    if depth == 0:
                        break
                else:
                    j += 1
            out.append(blank(src[i:j]))
            i = j
            continue
        if src.startswith('"""', i):
            out.append('"""')
            i += 3
            mode_stack.append("raw")
            continue
        if c == '"':
            out.append('"')
            i += 1
            mode_stack.append("str")
            continue
        if c == "'":
            m = re.match(r"'(\\u[0-9a-fA-F]{4}|\\.|[^'\\\n])'", src[i:i + 8])
            if m:
                out.append("'" + blank(m.group(0)[1:-1]) + "'")
                i += len(m.group(0))
                continue
        if mode_stack and mode_stack[-1] == "code":
            if c == "{":
                code_brace[-1] += 1
            elif c == "}":
                if code_brace[-1] == 0:
                    mode_stack.pop()
                    code_brace.pop()
                    out.append("}")
                    i += 1
                    continue
                code_brace[-1] -= 1
        out.append(c)
        i += 1
    return "".join(out)


TOKEN_RE = re.compile(r"`[^`\n]+`|[A-Za-z_][A-Za-z0-9_]*|\d[\w.]*|::|->|\?\.|\S")


class Decl:
    __slots__ = ("kind", "name", "fqn", "path", "line", "owner", "owner_kind", "receiver", "header", "private",
                 "params", "size")

    def __init__(self, kind, name, fqn, path, line, owner, owner_kind, receiver="", header=""):
        self.kind = kind            # class interface object companion enum fun val var typealias entry
        self.name = name
        self.fqn = fqn
        self.path = path
        self.line = line
        self.owner = owner          # fqn of owning class/object, or None for top level
        self.owner_kind = owner_kind
        self.receiver = receiver
        self.header = header
        self.private = False
        self.params = None
        self.size = 1

    def __repr__(self):
        return "Decl(%s %s @%s:%d)" % (self.kind, self.fqn, self.path, self.line)


class FileInfo:
    def __init__(self, path, pkg, imports, decls):
        self.path = path
        self.pkg = pkg
        self.imports = imports
        self.decls = decls


def tokenize(code):
    toks = []
    line = 1
    pos = 0
    for m in TOKEN_RE.finditer(code):
        line += code.count("\n", pos, m.start())
        pos = m.start()
        t = m.group(0)
        if t.startswith("`"):
            t = t[1:-1]
        # newline marker before token
        toks.append((t, line, m.start()))
    return toks


MODIFIERS = {"public", "private", "protected", "internal", "open", "abstract", "final", "sealed", "data",
             "inner", "enum", "annotation", "override", "lateinit", "const", "inline", "noinline", "crossinline",
             "suspend", "tailrec", "operator", "infix", "external", "expect", "actual", "value", "vararg", "fun"}


def parse_kotlin(path, text):
    code = strip_code(text)
    pkg = ""
    m = re.search(r"^\s*package\s+([\w.`]+)", code, re.M)
    if m:
        pkg = m.group(1).replace("`", "")
    imports = []
    for im in re.finditer(r"^\s*import\s+([\w.`]+(?:\.\*)?)(?:\s+as\s+(\w+))?", code, re.M):
        imports.append((im.group(1).replace("`", ""), im.group(2)))
    toks = tokenize(code)
    decls = []
    # scope stack entries: (kind, fqn)  kind: 'file','type','block'
    stack = [("file", pkg, "file")]
    pending = None  # (kind, fqn, owner_kind) waiting for '{' of a declaration body
    i = 0
    n = len(toks)
    paren = 0

    def cur_owner():
        top = stack[-1]
        if top[0] == "file":
            return None, "file"
        if top[0] == "type":
            return top[1], top[2]
        return False, None  # inside a block: local

    def add(kind, name, line, receiver="", header=""):
        owner, okind = cur_owner()
        if owner is False:
            return None
        if owner is None:
            fqn = (pkg + "." + name) if pkg else name
        else:
            fqn = owner + "." + name
        d = Decl(kind, name, fqn, path, line, owner, okind, receiver, header)
        d.private = is_private(i)
        decls.append(d)
        return d

    def is_private(at):
        k = at - 1
        while k >= 0:
            tt = toks[k][0]
            if tt == "private":
                return True
            if tt in MODIFIERS or tt in ("companion", "class", "@") or (k > 0 and toks[k - 1][0] == "@") or \
                    (k > 1 and toks[k - 1][0] == ":" and toks[k - 2][0] in ("param", "get", "set", "field", "file")):
                k -= 1
                continue
            return False
        return False

    def read_params(k):
        # toks[k] == "(": returns list of (name, has_default, vararg, type_text) and index after ")"
        params = []
        depth = 0
        seg = []
        j = k
        while j < n:
            tt = toks[j][0]
            if tt in ("(", "[", "{", "<"):
                depth += 1
                if depth == 1:
                    j += 1
                    continue
            elif tt in (")", "]", "}", ">"):
                if tt == ">" and j > 0 and toks[j - 1][0] == "-":
                    pass
                depth -= 1
                if depth == 0:
                    if seg:
                        params.append(seg)
                    break
            elif tt == "->":
                pass
            if depth == 1 and tt == ",":
                params.append(seg)
                seg = []
            else:
                seg.append(tt)
            j += 1
        out = []
        for s in params:
            s = [x for x in s]
            vararg = "vararg" in s
            # drop annotations and modifiers
            idx = 0
            while idx < len(s) and (s[idx] in ("vararg", "noinline", "crossinline", "val", "var", "private", "override",
                                               "public", "internal", "protected", "open")
                                    or s[idx] == "@" or (idx > 0 and s[idx - 1] == "@")):
                idx += 1
            if idx >= len(s):
                continue
            name = s[idx]
            rest = s[idx + 1:]
            d0 = 0
            has_default = False
            for x in rest:
                if x in ("(", "<", "[", "{"):
                    d0 += 1
                elif x in (")", ">", "]", "}"):
                    d0 -= 1
                elif x == "=" and d0 == 0:
                    has_default = True
            typ = "".join(rest[1:]).split("=")[0] if rest and rest[0] == ":" else ""
            out.append((name, has_default, vararg, typ))
        return out, j + 1

    line_starts = text.split("\n")

    def header_at(line):
        if 0 < line <= len(line_starts):
            return line_starts[line - 1].strip()[:200]
        return ""

    while i < n:
        t, line, off = toks[i]
        prev = toks[i - 1][0] if i > 0 else ""
        if t in ("(", "["):
            paren += 1
        elif t in (")", "]"):
            paren = max(0, paren - 1)
        elif t == "{":
            if pending is not None and pending[3] == paren:
                stack.append(("type", pending[1], pending[2]))
                pending = None
            else:
                stack.append(("block", None, None))
            i += 1
            continue
        elif t == "}":
            if len(stack) > 1:
                stack.pop()
            i += 1
            continue
        if pending is not None and t in ("fun", "val", "var", "class", "interface", "object", "typealias", "import",
                                          "init", "constructor") and paren == pending[3] and t != "constructor":
            # a declaration without body ended
            pending = None
        if paren == 0 and t in KW_TYPE and prev not in ("::", ".") and cur_owner()[0] is not False:
            kind = t
            j = i + 1
            if t == "class" and prev == "enum":
                kind = "enum"
            if t == "object" and prev == "companion":
                kind = "companion"
                name = "Companion"
                if j < n and re.match(r"[A-Za-z_]\w*$", toks[j][0]) and toks[j][0] not in (":",):
                    if toks[j][0] not in ("{",):
                        name = toks[j][0]
                        j += 1
            else:
                if j < n and re.match(r"[A-Za-z_]\w*$", toks[j][0]):
                    name = toks[j][0]
                    j += 1
                else:
                    # object expression: object : X { }
                    i += 1
                    continue
            d = add(kind, name, line, header=header_at(line))
            if d is not None:
                pending = (kind, d.fqn, kind, paren)
                # constructor properties
                if j < n and toks[j][0] == "<":
                    depth = 0
                    while j < n:
                        if toks[j][0] == "<":
                            depth += 1
                        elif toks[j][0] == ">":
                            depth -= 1
                            if depth == 0:
                                j += 1
                                break
                        j += 1
                k = j
                while k < n and toks[k][0] in ("private", "public", "internal", "protected", "constructor") or \
                        (k < n and toks[k][0] == "@"):
                    if toks[k][0] == "@":
                        k += 2
                        continue
                    k += 1
                if k < n and toks[k][0] == "(":
                    depth = 0
                    kk = k
                    while kk < n:
                        tt = toks[kk][0]
                        if tt in ("(", "[", "{"):
                            depth += 1
                        elif tt in (")", "]", "}"):
                            depth -= 1
                            if depth == 0:
                                break
                        elif depth == 1 and tt in ("val", "var") and kk + 1 < n:
                            decls.append(Decl("ctor" + tt, toks[kk + 1][0], d.fqn + "." + toks[kk + 1][0], path,
                                              toks[kk + 1][1], d.fqn, kind, "", header_at(toks[kk + 1][1])))
                        kk += 1
            i = j
            continue
        if t == "fun" and prev not in ("::", ".") and cur_owner()[0] is not False:
            j = i + 1
            # type params
            if j < n and toks[j][0] == "<":
                depth = 0
                while j < n:
                    if toks[j][0] == "<":
                        depth += 1
                    elif toks[j][0] == ">":
                        depth -= 1
                        if depth == 0:
                            j += 1
                            break
                    j += 1
            # find name: identifier immediately before '(' at angle depth 0
            k = j
            adepth = 0
            name = None
            rstart = j
            while k < n:
                tt = toks[k][0]
                if tt == "<":
                    adepth += 1
                elif tt == ">":
                    adepth -= 1
                elif tt == "(" and adepth == 0:
                    name = toks[k - 1][0]
                    break
                elif tt in ("{", "}", "=") and adepth == 0:
                    break
                k += 1
            if name:
                recv = ""
                if k - 1 > rstart:
                    recv = "".join(x[0] for x in toks[rstart:k - 2])
                d = add("fun", name, line, recv, header_at(line))
                if d is not None:
                    d.params, _ = read_params(k)
            i = k if name else i + 1
            continue
        if t in ("val", "var") and paren == 0 and prev not in ("::", ".") and cur_owner()[0] is not False:
            j = i + 1
            if j < n and toks[j][0] == "<":
                depth = 0
                while j < n:
                    if toks[j][0] == "<":
                        depth += 1
                    elif toks[j][0] == ">":
                        depth -= 1
                        if depth == 0:
                            j += 1
                            break
                    j += 1
            if j < n and toks[j][0] == "(":
                i = j
                continue
            k = j
            adepth = 0
            last = None
            while k < n:
                tt, ln, _ = toks[k]
                if ln != line and adepth == 0 and last is not None:
                    break
                if tt == "<":
                    adepth += 1
                elif tt == ">":
                    adepth -= 1
                elif adepth == 0 and tt in (":", "=", "by", "{", ";", "}", "get", "set"):
                    break
                elif re.match(r"[A-Za-z_]\w*$", tt):
                    last = (tt, k)
                k += 1
            if last:
                recv = "".join(x[0] for x in toks[j:last[1] - 1]) if last[1] > j else ""
                add(t, last[0], line, recv, header_at(line))
            i = k
            continue
        if t == "typealias" and cur_owner()[0] is not False and i + 1 < n:
            add("typealias", toks[i + 1][0], line, "", header_at(line))
        i += 1
    total = text.count("\n") + 1
    by_owner = defaultdict(list)
    for d in decls:
        by_owner[d.owner].append(d)
    for sibs in by_owner.values():
        sibs.sort(key=lambda d: d.line)
        for a, b in zip(sibs, sibs[1:] + [None]):
            a.size = max(1, (b.line if b is not None and b.line > a.line else total) - a.line)
    return FileInfo(path, pkg, imports, decls)


def parse_java(path, text):
    code = strip_code(text)
    pkg = ""
    m = re.search(r"^\s*package\s+([\w.]+)\s*;", code, re.M)
    if m:
        pkg = m.group(1)
    imports = []
    for im in re.finditer(r"^\s*import\s+(?:static\s+)?([\w.]+(?:\.\*)?)\s*;", code, re.M):
        imports.append((im.group(1), None))
    decls = []
    stack = []  # (fqn or None)
    depth = 0
    pending = None
    for m in re.finditer(r"\b(class|interface|enum)\s+(\w+)|[{}]|\b(\w+)\s*\(|\b(\w+)\s*(?:=|;)", code):
        if m.group(0) == "{":
            if pending:
                stack.append((depth, pending))
                pending = None
            depth += 1
            continue
        if m.group(0) == "}":
            depth -= 1
            if stack and stack[-1][0] == depth:
                stack.pop()
            continue
        line = code.count("\n", 0, m.start()) + 1
        if m.group(1):
            in_class = stack and stack[-1][0] == depth - 1
            if not stack or in_class:
                owner = stack[-1][1] if stack else None
                fqn = (owner + "." if owner else (pkg + "." if pkg else "")) + m.group(2)
                kind = m.group(1)
                decls.append(Decl(kind, m.group(2), fqn, path, line, owner, "class" if owner else "file"))
                pending = fqn
            continue
        name = m.group(3) or m.group(4)
        if stack and stack[-1][0] == depth - 1 and name not in ("if", "for", "while", "switch", "return", "new",
                                                                   "catch", "synchronized", "super", "this"):
            owner = stack[-1][1]
            decls.append(Decl("fun" if m.group(3) else "val", name, owner + "." + name, path, line, owner, "class"))
    return FileInfo(path, pkg, imports, decls)


class Index:
    def __init__(self):
        self.files = {}
        self.top = defaultdict(list)
        self.classes = {}
        self.members = defaultdict(lambda: defaultdict(list))
        self.packages = set()
        self.by_name_top = defaultdict(list)
        self.by_name_member = defaultdict(list)

    def add_file(self, fi):
        self.files[fi.path] = fi
        self.packages.add(fi.pkg)
        for d in fi.decls:
            if d.owner is None:
                self.top[(fi.pkg, d.name)].append(d)
                self.by_name_top[d.name].append(d)
            else:
                self.members[d.owner][d.name].append(d)
                self.by_name_member[d.name].append(d)
            if d.kind in ("class", "interface", "object", "companion", "enum"):
                self.classes.setdefault(d.fqn, d)


def iter_sources(root):
    for dp, dn, fn in os.walk(root):
        dn.sort()
        for f in sorted(fn):
            if f.endswith(".kt") or f.endswith(".java"):
                yield os.path.join(dp, f)


def build_index(root):
    idx = Index()
    for p in iter_sources(root):
        with open(p, encoding="utf-8", errors="replace") as fh:
            text = fh.read()
        rel = os.path.relpath(p, root)
        fi = parse_java(rel, text) if p.endswith(".java") else parse_kotlin(rel, text)
        idx.add_file(fi)
    return idx
