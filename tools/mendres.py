# Mends a copy of the libraries' res (never the jars) so that Debian's aapt v1 links it against framework-res.apk (API 29):
# drops res dirs for API 30+, expands <macro>s, drops format= on framework attrs, drops framework attrs API 29 lacks
# from styleables (recorded for raliases.py), turns fraction dimens and <id> tags into aapt v1 forms, dedupes styleables,
# and makes forward @id references in layouts into @+id.
import os,re,sys,subprocess
root=sys.argv[1]
fw=set(re.findall(r'android:attr/(\w+)',subprocess.run(['aapt','d','resources','/usr/share/android-framework-res/framework-res.apk'],capture_output=True,text=True).stdout))
import shutil
for d,ds,_ in os.walk(root):
    for x in list(ds):
        m=re.search(r'-v(\d+)$',x)
        if m and int(m.group(1))>29: shutil.rmtree(os.path.join(d,x)); ds.remove(x)
paths=[os.path.join(d,f) for d,_,fs in os.walk(root) for f in fs if f.endswith('.xml')]
macros={}
for p in paths:
    if '/values' in p:
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>',open(p,encoding='utf-8').read()):
            macros[m.group(1)]=m.group(2).strip()
def expand(v,n=0):
    return re.sub(r'@macro/([\w.]+)',lambda m: expand(macros.get(m.group(1),m.group(0)),n+1) if n<10 else m.group(0),v)
removed=set()
def dedupe(m):
    seen=set();out=[]
    for line in m.group(0).split('\n'):
        mm=re.search(r'<attr name="([^"]+)"\s*/>',line)
        if mm:
            if mm.group(1) in seen: continue
            seen.add(mm.group(1))
        out.append(line)
    return '\n'.join(out)
for p in paths:
    s=open(p,encoding='utf-8').read(); o=s
    s=re.sub(r'\s*<macro [^>]*>[^<]*</macro>','',s)
    s=expand(s)
    s=re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>',r'<attr name="\1"/>',s)
    def styl(m):
        body=m.group(0); name=re.search(r'name="([^"]+)"',body).group(1)
        def one(a):
            if a.group(1) in fw: return a.group(0)
            removed.add((name.replace('.','_'),a.group(1))); return ''
        return re.sub(r'\s*<attr name="android:(\w+)"\s*/>',one,body)
    s=re.sub(r'<declare-styleable.*?</declare-styleable>',styl,s,flags=re.S)
    s=re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',r'<item name="\1" type="dimen" format="fraction">\2</item>',s)
    s=re.sub(r'<id name="([^"]+)"\s*/>',r'<item type="id" name="\1"/>',s)
    s=re.sub(r'<declare-styleable.*?</declare-styleable>',dedupe,s,flags=re.S)
    if '/layout' in p: s=re.sub(r'"@id/',r'"@+id/',s)
    if s!=o: open(p,'w',encoding='utf-8').write(s)

open(os.path.join(root,'removed-attrs.txt'),'w').write(''.join(f'{a} {b}\n' for a,b in sorted(removed)))

# The same attr declared by two libraries with different formats: aapt v1 refuses; give every declaration the union.
fmts={}
pat=re.compile(r'<attr\s+(?:name="([^"]+)"\s+format="([^"]+)"|format="([^"]+)"\s+name="([^"]+)")')
vals=[p for p in paths if '/values' in p and os.path.exists(p)]
for p in vals:
    for m in pat.finditer(open(p,encoding='utf-8').read()):
        n=m.group(1) or m.group(4); f=m.group(2) or m.group(3)
        if not n.startswith('android:'): fmts.setdefault(n,set()).update(f.split('|'))
for p in vals:
    s=open(p,encoding='utf-8').read()
    t=pat.sub(lambda m: '<attr name="%s" format="%s"'%(m.group(1) or m.group(4),'|'.join(sorted(fmts.get(m.group(1) or m.group(4),{m.group(2) or m.group(3)})))),s)
    if t!=s: open(p,'w',encoding='utf-8').write(t)
