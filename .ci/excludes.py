#!/usr/bin/env python3
"""Keep the compiler excludes in pom.xml right for one part (shared/PARTS.md), leaving other parts' lines alone.

Usage (from the project's root):  python3 .ci/excludes.py PART [--check]
  1. runs `mvn -q -o generate-sources` and writes target/classpath.txt (jars + unpacked AAR classes.jar);
  2. candidates = every .java file the pom does not exclude now, plus every .java file of PART;
  3. javac (no sourcepath, no implicit compilation) drops failing files until the rest compiles;
  4. a failing file outside PART -> reported, exit 1 (your change broke it: mend your change);
  5. rewrites the exclude lines of PART: one line per failing file (a folder/** line where a whole folder of
     the part fails). Lines of other parts and .kt lines stay untouched. With --check nothing is written.
Errors of the last round are in target/excludes-errors.txt (grep your files there to see why they fail).
PART may be ALL: every file is a candidate, so classes of several parts that need each other come in together.
"""
import os, re, subprocess, sys, fnmatch

PARTS_MD = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', '..', 'shared', 'PARTS.md')
if not os.path.exists(PARTS_MD):
    PARTS_MD = '/work/shared/PARTS.md'

def parts():
    res, cur = {}, None
    for line in open(PARTS_MD):
        m = re.match(r'^## (\w+):', line)
        if m:
            cur = m.group(1)
        elif line.startswith('Folders:') and cur:
            res[cur] = [f.strip() for f in line[len('Folders:'):].split(',') if f.strip()]
    return res

PARTS = parts()
def owner(rel):
    best, bl = None, -1
    for p, fs in PARTS.items():
        for f in fs:
            if (rel == f or rel.startswith(f + '/') or rel == f + '.java') and len(f) > bl:
                best, bl = p, len(f)
    return best

def pat_match(pat, rel):
    if pat.endswith('/**'):
        return rel.startswith(pat[:-3] + '/')
    return fnmatch.fnmatch(rel, pat)

def main():
    part = sys.argv[1]
    check = '--check' in sys.argv
    assert part == 'ALL' or part in PARTS, f'unknown part {part}; parts: {list(PARTS)}'
    subprocess.run(['rm', '-rf', 'target/classes'])  # no stale classes: only the AARs' and Kotlin's
    subprocess.run(['mvn', '-q', '-o', 'generate-sources'], check=True)
    cp = subprocess.run(['mvn', '-q', '-o', 'dependency:build-classpath', '-Dmdep.outputFile=/dev/stdout'],
                        capture_output=True, text=True, check=True).stdout.strip()
    jars = []
    for dp, _, fns in os.walk('target/jars'):
        jars += [os.path.join(dp, f) for f in fns if f.endswith('.jar')]
    open('target/classpath.txt', 'w').write(':'.join([cp] + jars))
    pom = open('pom.xml').read()
    m = re.search(r'(<excludes>\n)(.*?)(\s*</excludes>)', pom, re.S)
    lines = re.findall(r'<exclude>(.*?)</exclude>', m.group(2))
    allsrc = []
    for dp, _, fns in os.walk('src/main/java'):
        allsrc += [os.path.relpath(os.path.join(dp, f), 'src/main/java') for f in fns if f.endswith(('.java', '.kt'))]
    ismine = (lambda r: True) if part == 'ALL' else (lambda r: owner(r) == part)
    mine = {r for r in allsrc if ismine(r)}
    excluded = {r for r in allsrc if any(pat_match(p, r) for p in lines)}
    cand = sorted(r for r in allsrc if r.endswith('.java') and (r not in excluded or r in mine))
    extra = []
    for root in ('stubs', 'target/generated-sources/r'):
        for dp, _, fns in os.walk(root):
            extra += [os.path.join(dp, f) for f in fns if f.endswith('.java')]
    # Kotlin output of the last build, if any, is in target/classes; compile into a scratch dir
    out = 'target/excludes-out'
    bad, rnd = set(), 0
    while True:
        rnd += 1
        files = ['src/main/java/' + r for r in cand if r not in bad] + extra
        open('target/excludes-files.txt', 'w').write('\n'.join(files))
        subprocess.run(['rm', '-rf', out])
        r = subprocess.run(['javac', '-J-Xmx6g', '-d', out, '-cp', 'target/classes:' + open('target/classpath.txt').read(),
                            '-sourcepath', 'target/no-sourcepath', '-proc:none', '-implicit:none', '-nowarn',
                            '-Xmaxerrs', '1000000', '-encoding', 'UTF-8', '--release', '17', '@target/excludes-files.txt'],
                           capture_output=True, text=True)
        open('target/excludes-errors.txt', 'w').write(r.stderr)
        errs = set()
        nonsrc = []
        for line in r.stderr.splitlines():
            mm = re.match(r'^(\S+\.java):\d+: error:', line)
            if mm:
                p = os.path.relpath(os.path.abspath(mm.group(1)), os.path.abspath('src/main/java'))
                if p.startswith('..'):
                    nonsrc.append(line)
                else:
                    errs.add(p)
        print(f'round {rnd}: {len(files)} files, {len(errs)} failing', flush=True)
        if nonsrc:
            print('errors in stubs/ or generated R (must be mended first):'); print('\n'.join(nonsrc[:40])); sys.exit(1)
        if r.returncode == 0:
            break
        if not errs - bad:
            print(r.stderr[-4000:]); sys.exit(1)
        bad |= errs
    broken = sorted(b for b in bad if b not in mine)
    if broken:
        print('FILES OUTSIDE PART', part, 'NOW FAIL (mend your change; see target/excludes-errors.txt):')
        print('\n'.join(broken)); sys.exit(1)
    mybad = {b for b in bad}
    # .kt files of the part keep their current state
    mybad |= {r for r in mine if r.endswith('.kt') and r in excluded}
    def folder_all_bad(d):
        fs = [f for f in mine if f.startswith(d + '/')]
        return fs and all(f in mybad for f in fs) and all(ismine(f) for f in allsrc if f.startswith(d + '/'))
    newlines = set()
    for f in mybad:
        ps = f.split('/'); top = None
        for i in range(1, len(ps)):
            d = '/'.join(ps[:i])
            if folder_all_bad(d):
                top = d; break
        newlines.add(top + '/**' if top else f)
    kept = []
    for p in lines:
        covered = [r for r in allsrc if pat_match(p, r)]
        if covered and all(ismine(r) for r in covered):
            continue  # the part's own line: rewritten
        if any(ismine(r) for r in covered):
            # a folder line spanning parts: keep the others' files one a line
            kept += [r for r in covered if not ismine(r)]
        else:
            kept.append(p)
    final = sorted(set(kept) | newlines)
    ok = len([f for f in mine if f.endswith('.java')]) - len([b for b in mybad if b.endswith('.java')])
    print(f'part {part}: {ok} of {len([f for f in mine if f.endswith(".java")])} java files compile; '
          f'{len(final)} exclude lines in all (was {len(lines)})')
    if check:
        return
    body = '\n'.join(f'                        <exclude>{l}</exclude>' for l in final)
    pom = pom[:m.start(2)] + body + pom[m.end(2):]
    # keep the closing tag's indentation
    open('pom.xml', 'w').write(pom)

main()
