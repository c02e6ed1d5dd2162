#!/usr/bin/env python3
"""Writes build/not-compiling.txt: the sources of src/main/java, stubs/ and src/test/java that don't compile yet.

Run from the project's root after `mvn generate-sources` (it needs target/aars' classes, target/classpath.txt and
the R classes). It compiles with kotlinc and javac, sets aside every file with an error, and goes again until what is
left compiles, then does the same with the tests' Java against it; the list is the rest.
Usage: python3 build/not_compiling.py
"""
import glob, os, re, shutil, subprocess, sys

ROOT = os.getcwd()
WORK = os.path.join(ROOT, 'target', 'not-compiling')
KOTLIN = sorted(glob.glob(os.path.expanduser('~/.m2/repository/org/jetbrains/kotlin/kotlin-compiler-embeddable/2.2.10/*.jar')))
KOTLIN_CP = KOTLIN + [os.path.expanduser('~/.m2/repository/' + p) for p in (
    'org/jetbrains/kotlin/kotlin-stdlib/2.2.10/kotlin-stdlib-2.2.10.jar',
    'org/jetbrains/kotlin/kotlin-script-runtime/2.2.10/kotlin-script-runtime-2.2.10.jar',
    'org/jetbrains/kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar',
    'org/jetbrains/kotlin/kotlin-daemon-embeddable/2.2.10/kotlin-daemon-embeddable-2.2.10.jar',
    'org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.8.0/kotlinx-coroutines-core-jvm-1.8.0.jar',
    'org/jetbrains/annotations/13.0/annotations-13.0.jar')]
SYNTAX = re.compile(r'(expected|illegal start|unclosed|not a statement|reached end of file|illegal character|orphaned)')


def sources():
    """relative name in the compiled tree -> path in the repo"""
    found = {}
    for top in ('src/main/java', 'stubs'):
        for folder, _, files in os.walk(top):
            for name in files:
                if name.endswith(('.java', '.kt')):
                    path = os.path.join(folder, name)
                    found[os.path.relpath(path, top)] = path
    return found


def errors(output, src):
    """files of the tree (relative names) that the compiler output names in an error"""
    bad = set()
    for line in output.splitlines():
        m = re.match('(?:%s|%s)' % (re.escape(src), re.escape(os.path.relpath(src))) +
                     r'/(\S+?\.(?:java|kt)):\d+(?::\d+)?: error: (.*)', line.strip())
        if m:
            bad.add(m.group(1))
    return bad


def main():
    everything = sources()
    r_kotlin = os.path.join(ROOT, 'target', 'r')
    r_files = glob.glob(r_kotlin + '/**/*.java', recursive=True)
    classpath = open('target/classpath.txt').read().strip() + ':' + os.path.join(ROOT, 'target', 'classes')
    left = set(everything)
    src = os.path.join(WORK, 'src')
    shutil.rmtree(WORK, ignore_errors=True)
    os.makedirs(src)
    for rel, path in everything.items():
        os.makedirs(os.path.dirname(os.path.join(src, rel)), exist_ok=True)
        os.link(path, os.path.join(src, rel))
    kotlin_ok = False
    for round_ in range(1, 200):
        kout, jout = os.path.join(WORK, 'kotlin'), os.path.join(WORK, 'java')
        if not kotlin_ok:
            shutil.rmtree(kout, ignore_errors=True)
            run = subprocess.run(['java', '-Xmx8g', '-cp', ':'.join(KOTLIN_CP), 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler',
                                  '-no-stdlib', '-no-reflect', '-classpath', classpath, '-d', kout, '-jvm-target', '17',
                                  '-nowarn', '-Xnullability-annotations=@android.annotation:warn', '-Xnullability-annotations=@androidx.annotation:warn', '-api-version', '1.9', src, r_kotlin], capture_output=True, text=True)
            bad = errors(run.stdout + run.stderr, src)
            if run.returncode and not bad:
                sys.exit('kotlinc failed without naming a file:\n' + (run.stdout + run.stderr)[-3000:])
            if bad:
                drop(bad, left, src, 'kotlinc', round_)
                continue
            kotlin_ok = True
        shutil.rmtree(jout, ignore_errors=True)
        java = [os.path.join(src, f) for f in sorted(left) if f.endswith('.java')] + r_files
        with open(os.path.join(WORK, 'java-files.txt'), 'w') as f:
            f.write('\n'.join(java))
        run = subprocess.run(['javac', '-nowarn', '-Xmaxerrs', '1000000', '-encoding', 'UTF-8', '-proc:none', '-d', jout,
                              '-cp', classpath + ':' + kout, '@' + os.path.join(WORK, 'java-files.txt')],
                             capture_output=True, text=True)
        bad = errors(run.stdout + run.stderr, src)
        if run.returncode and not bad:
            sys.exit('javac failed without naming a file:\n' + (run.stdout + run.stderr)[-3000:])
        if not bad:
            break
        drop(bad, left, src, 'javac', round_)
        kotlin_ok = not any(f.endswith('.java') for f in bad) and kotlin_ok
    out = sorted(everything[f] for f in set(everything) - left) + tests_left_out(classpath + ':' + kout + ':' + jout)
    with open('build/not-compiling.txt', 'w') as f:
        f.write('# Sources that the build leaves out because they don\'t compile yet (build/not_compiling.py writes it).\n')
        f.write('# It only shrinks: a file leaves it once it and what it needs compile.\n')
        f.write(''.join(p + '\n' for p in out))
    print('%d of %d sources compile; build/not-compiling.txt names %d' % (len(left), len(everything), len(out)))


def tests_left_out(classpath):
    """the Java tests that don't compile against what compiles of the app"""
    tests = sorted(os.path.join(folder, name) for folder, _, files in os.walk('src/test/java') for name in files
                   if name.endswith('.java'))
    out = []
    while tests:
        shutil.rmtree(os.path.join(WORK, 'tests'), ignore_errors=True)
        run = subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '-proc:none', '-d', os.path.join(WORK, 'tests'),
                              '-cp', classpath] + tests, capture_output=True, text=True)
        bad = {t for t in tests if t + ':' in run.stdout + run.stderr}
        if run.returncode == 0 or not bad:
            break
        out += sorted(bad)
        tests = [t for t in tests if t not in bad]
    return out


def drop(bad, left, src, by, round_):
    for rel in bad:
        left.discard(rel)
        os.remove(os.path.join(src, rel))
    print('round %d: %s sets aside %d files, %d left' % (round_, by, len(bad), len(left)), flush=True)


if __name__ == '__main__':
    main()
