/*
 * Prepares an Android project's build by running four phases from main in a fixed order: unpack
 * the AARs, mirror the sources into staged-src, copy and repair the library resources under
 * res-fixed, then run aapt to link them and write the R classes. The phases share static state.
 * base, target and appPackage are set once by main, and renamedLayouts is filled by fixResources
 * and read by link, so link must follow fixResources. The Lib list from unpackAars drives both
 * resource phases. Its order, by AAR file name, decides which merged definitions win and the order
 * of aapt's -S folders.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * The build's own step, run by antrun in generate-sources (java BuildTool.java BASEDIR APP_PACKAGE STAGING_LIST [BUILD_DIR]).
 * 1. Puts each AAR's classes.jar (and libs/*.jar) into target/classes (androidx.test AARs into
 *    target/test-classes), and its res/ under target/aar-res for aapt.
 * 2. Copies src/main/java, less the files of the staging list, to target/staged-src.
 * 3. Links src/main/res with the libraries' res against Debian's framework-res.apk with aapt, and writes
 *    R for the app package, for every package that the sources import R from and for the libraries.
 * 4. Writes com/android/tools/test_config.properties, which points Robolectric at the linked resources.
 */
public class BuildTool {
    /**
     * Passed to aapt with -I, so framework resources can be referenced but are not packaged.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static Path base, target;
    static String appPackage;

    /**
     * The arguments are the base dir, the app package, the staging list path and an optional build
     * dir that defaults to base/target. The staging path is resolved against the working
     * directory, not base. The call order matters: fixResources needs the res folders that
     * unpackAars found, and link needs res-fixed and the renamedLayouts set that fixResources
     * fills.
     */
    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        appPackage = args[1];
        target = args.length > 3 ? Paths.get(args[3]).toAbsolutePath() : base.resolve("target");
        Path staging = Paths.get(args[2]);
        List<Lib> libs = unpackAars();
        stage(staging);
        Path resDirs = fixResources(libs);
        link(libs, resDirs);
    }

    /**
     * One non-test AAR. name is its file name without .aar, pkg is the manifest's package
     * attribute or null, and res is its extracted res folder or null if it had none. needsR asks
     * aapt for an R class in pkg. androidx and support come from name prefixes and decide which
     * layouts fixResources renames.
     */
    static class Lib {
        String name, pkg;
        Path res;
        boolean needsR, androidx, support;
    }

    // ---- 1. AARs
    static List<Lib> unpackAars() throws IOException {
        // Returns only non-test libraries, in AAR file name order. With no target/aars folder the
        // list is empty and only the app's own res gets linked.
        Path aars = target.resolve("aars");
        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        Path resOut = target.resolve("aar-res");
        List<Lib> libs = new ArrayList<>();
        if (!Files.isDirectory(aars)) return libs;
        List<Path> files;
        try (Stream<Path> s = Files.list(aars)) {
            // Sorting keeps the library order the same on every run. That order also fixes which
            // AAR's copy wins when two of them ship the same class file.
            files = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : files) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            // androidx.test AARs only add classes to test-classes. They never enter the returned
            // list, so their res is not linked.
            boolean test = name.startsWith("androidx.test");
            Path dest = test ? testClasses : classes;
            // Extraction runs once per AAR name. While the stamp exists, only the manifest and
            // R.txt are read again, so deleting target/aar-stamps/NAME forces a fresh unpack.
            Path stamp = target.resolve("aar-stamps").resolve(name);
            Lib lib = new Lib();
            lib.name = name;
            lib.androidx = name.startsWith("androidx.") || name.startsWith("com.google.android.material");
            lib.support = name.startsWith("com.android.support") || name.startsWith("android.arch");
            Path libRes = resOut.resolve(name);
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
                if (manifest != null) {
                    String text = new String(zip.getInputStream(manifest).readAllBytes(), StandardCharsets.UTF_8);
                    // Takes the first package="..." in the manifest text. Without one, pkg stays
                    // null and no R is generated for this library.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(text);
                    if (m.find()) lib.pkg = m.group(1);
                }
                ZipEntry rtxt = zip.getEntry("R.txt");
                // An empty or absent R.txt means no R is requested for pkg. getSize returns -1
                // when the size is unknown, which counts as non-empty.
                lib.needsR = rtxt != null && rtxt.getSize() != 0;
                if (!Files.exists(stamp)) {
                    Enumeration<? extends ZipEntry> en = zip.entries();
                    while (en.hasMoreElements()) {
                        ZipEntry e = en.nextElement();
                        String n = e.getName();
                        if (e.isDirectory()) continue;
                        // The jars are unpacked rather than copied, so their classes sit directly
                        // in the class folder. A later AAR overwrites any entry an earlier one
                        // wrote.
                        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                            unzipJar(zip.getInputStream(e), dest);
                        } else if (n.startsWith("res/")) {
                            Path out = libRes.resolve(n);
                            Files.createDirectories(out.getParent());
                            try (InputStream in = zip.getInputStream(e)) {
                                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                            }
                        }
                    }
                    Files.createDirectories(stamp.getParent());
                    Files.write(stamp, new byte[0]);
                }
            }
            // Also checked on stamped runs, against what an earlier unpack left. A library without
            // res keeps res null and is skipped by every resource step.
            if (!test && Files.isDirectory(libRes.resolve("res"))) lib.res = libRes.resolve("res");
            if (!test) libs.add(lib);
        }
        return libs;
    }

    /**
     * Copies a nested jar into dest, reading it from the outer AAR's entry stream. It skips
     * folders, META-INF entries other than .kotlin_module files, and module-info.class, and
     * overwrites anything else at its path.
     */
    static void unzipJar(InputStream in, Path dest) throws IOException {
        ZipInputStream z = new ZipInputStream(in);
        ZipEntry e;
        while ((e = z.getNextEntry()) != null) {
            String n = e.getName();
            if (e.isDirectory() || n.startsWith("META-INF/") && !n.endsWith(".kotlin_module") || n.equals("module-info.class")) continue;
            Path out = dest.resolve(n);
            Files.createDirectories(out.getParent());
            Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    // ---- 2. The staged sources
    static void stage(Path stagingList) throws IOException {
        // Each staging list line is a path relative to src/main/java with / separators, such as
        // com/x/Foo.java. Blank lines and # lines are ignored, and a missing list holds nothing
        // back.
        Set<String> out = new HashSet<>();
        if (Files.exists(stagingList)) {
            for (String line : Files.readAllLines(stagingList)) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) out.add(line);
            }
        }
        Path src = base.resolve("src/main/java"), dst = target.resolve("staged-src");
        Set<Path> wanted = new HashSet<>();
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                String rel = src.relativize(p).toString().replace(File.separatorChar, '/');
                if (out.contains(rel)) continue;
                Path d = dst.resolve(rel);
                wanted.add(d);
                // Copies only when the target is missing, differs in size or is older.
                // COPY_ATTRIBUTES carries the source's time over, so an unchanged file is skipped
                // on the next run.
                if (!Files.exists(d) || Files.size(d) != Files.size(p)
                        || Files.getLastModifiedTime(d).compareTo(Files.getLastModifiedTime(p)) < 0) {
                    Files.createDirectories(d.getParent());
                    Files.copy(p, d, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
                }
            }
        }
        // Removes staged files that this run did not produce, such as deleted sources or ones
        // newly put on the list. Emptied folders remain.
        if (Files.isDirectory(dst)) {
            try (Stream<Path> s = Files.walk(dst)) {
                for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                    if (!wanted.contains(p)) Files.delete(p);
                }
            }
        }
    }

    // ---- 3. Resources
    static DocumentBuilder builder() throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder();
    }

    static void write(Document doc, Path file) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        t.transform(new DOMSource(doc), new StreamResult(file.toFile()));
    }

    /** Copies the libraries' res to target/res-fixed and mends what aapt v1 can't take from several of them at once. */
    static Path fixResources(List<Lib> libs) throws Exception {
        Path fixed = target.resolve("res-fixed");
        // res-fixed is rebuilt from scratch, so renamed or dropped files from an earlier run can't
        // reach aapt.
        deleteTree(fixed);
        // Layouts that a support library and an AndroidX library both ship name different widget classes:
        // the AndroidX copies are renamed, and AndroidX's R points at them.
        Set<String> supportLayouts = new HashSet<>();
        for (Lib lib : libs) {
            // Only the plain layout folder of each support library is read, and names are kept
            // without .xml, e.g. abc_foo.
            if (lib.support && lib.res != null && Files.isDirectory(lib.res.resolve("layout"))) {
                try (Stream<Path> s = Files.list(lib.res.resolve("layout"))) {
                    s.forEach(p -> supportLayouts.add(p.getFileName().toString().replaceAll("\\.xml$", "")));
                }
            }
        }
        renamedLayouts.clear();
        for (Lib lib : libs) {
            if (lib.res == null) continue;
            Path out = fixed.resolve(lib.name);
            try (Stream<Path> s = Files.walk(lib.res)) {
                for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                    Path rel = lib.res.relativize(p);
                    String dir = rel.getParent() == null ? "" : rel.getParent().toString();
                    String file = rel.getFileName().toString();
                    String text = null;
                    if (file.endsWith(".xml")) {
                        text = new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
                        if (dir.startsWith("values")) {
                            // Inside values folders, <id name="foo"/> becomes <item type="id"
                            // name="foo"/>. Other XML is written back with its text unchanged.
                            text = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                        }
                    }
                    // Matches every layout folder, qualified ones too. An abc_foo.xml shipped by
                    // both kinds of library becomes abc_foo_x.xml in the AndroidX copy, and
                    // abc_foo is recorded.
                    if (lib.androidx && dir.startsWith("layout") && supportLayouts.contains(file.replaceAll("\\.xml$", ""))) {
                        String n = file.replaceAll("\\.xml$", "");
                        renamedLayouts.add(n);
                        file = n + "_x.xml";
                    }
                    Path d = out.resolve(dir).resolve(file);
                    Files.createDirectories(d.getParent());
                    // XML goes out as the text read above; other files, such as images, are copied
                    // byte for byte.
                    if (text != null) Files.write(d, text.getBytes(StandardCharsets.UTF_8));
                    else Files.copy(p, d);
                }
            }
        }
        // AndroidX layouts that include or name a renamed layout point at the renamed copy.
        for (Lib lib : libs) {
            // Only AndroidX files are rewritten, so support layouts keep referring to the original
            // names.
            if (!lib.androidx || lib.res == null) continue;
            try (Stream<Path> s = Files.walk(fixed.resolve(lib.name))) {
                for (Path p : (Iterable<Path>) s.filter(f -> f.toString().endsWith(".xml"))::iterator) {
                    String text = new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
                    Matcher m = Pattern.compile("@layout/([a-z0-9_]+)").matcher(text);
                    StringBuffer sb = new StringBuffer();
                    boolean changed = false;
                    // Each @layout/abc_foo whose target was renamed becomes @layout/abc_foo_x, and
                    // other matches are put back unchanged. The file is written only if something
                    // changed.
                    while (m.find()) {
                        String n = m.group(1);
                        if (renamedLayouts.contains(n)) {
                            m.appendReplacement(sb, "@layout/" + n + "_x");
                            changed = true;
                        } else {
                            m.appendReplacement(sb, m.group());
                        }
                    }
                    m.appendTail(sb);
                    if (changed) Files.write(p, sb.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        // Runs after the copies, so attribute merging edits the res-fixed files and not the AAR
        // extracts.
        mergeAttrs(libs, fixed);
        return fixed;
    }

    /**
     * Base names of the renamed layouts, sorted. fixResources fills the set and link reads it to
     * repoint AndroidX R ids.
     */
    static final Set<String> renamedLayouts = new TreeSet<>();

    /** An attribute that several libraries define with other formats or values keeps one definition holding them all. */
    static void mergeAttrs(List<Lib> libs, Path fixed) throws Exception {
        // The app's values files come first, then each library's res-fixed copy in list order.
        // This order decides which definition is kept and which enum value wins.
        List<Path> valueFiles = new ArrayList<>();
        Path appRes = base.resolve("src/main/res");
        if (Files.isDirectory(appRes)) collectValues(appRes, valueFiles);
        for (Lib lib : libs) if (lib.res != null) collectValues(fixed.resolve(lib.name), valueFiles);
        Map<String, List<Element>> defs = new LinkedHashMap<>();
        Map<Element, Path> owner = new HashMap<>();
        Map<Path, Document> docs = new LinkedHashMap<>();
        List<Element> bare = new ArrayList<>();
        for (Path f : valueFiles) {
            String text = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
            if (!text.contains("<attr")) continue;
            Document doc = builder().parse(f.toFile());
            docs.put(f, doc);
            // getElementsByTagName also returns attrs nested in declare-styleable, so references
            // and definitions inside styleables are both seen.
            NodeList attrs = doc.getElementsByTagName("attr");
            for (int i = 0; i < attrs.getLength(); i++) {
                Element a = (Element) attrs.item(i);
                String name = a.getAttribute("name");
                if (name.startsWith("android:")) continue;
                // A definition has a format, or enum or flag children. Anything else only refers
                // to an attr by name.
                boolean def = a.hasAttribute("format") || a.getElementsByTagName("enum").getLength() > 0
                        || a.getElementsByTagName("flag").getLength() > 0;
                if (!def) {
                    // Only top-level references are candidates for removal. Those inside
                    // declare-styleable stay as styleable entries.
                    if ("resources".equals(((Element) a.getParentNode()).getTagName())) bare.add(a);
                    owner.put(a, f);
                    continue;
                }
                defs.computeIfAbsent(name, k -> new ArrayList<>()).add(a);
                owner.put(a, f);
            }
        }
        Set<Path> changed = new HashSet<>();
        // a plain top-level declaration beside a full one elsewhere goes
        for (Element a : bare) {
            // The name is matched against definitions in any file, the app's included. The owning
            // file is marked so its document is written.
            if (defs.containsKey(a.getAttribute("name"))) {
                a.getParentNode().removeChild(a);
                changed.add(owner.get(a));
            }
        }
        for (Map.Entry<String, List<Element>> e : defs.entrySet()) {
            List<Element> list = e.getValue();
            if (list.size() < 2) continue;
            Set<String> shapes = new HashSet<>();
            boolean valued = false;
            for (Element a : list) {
                shapes.add(shape(a));
                valued |= a.getElementsByTagName("enum").getLength() + a.getElementsByTagName("flag").getLength() > 0;
            }
            // Two copies of format="dimension" with no values are skipped. Any enum or flag values
            // force a merge, even when every copy is identical.
            if (shapes.size() < 2 && !valued) continue;
            // The first definition outside src/main/res is kept, because only files outside the
            // app's res are written back at the end. If all copies lie in the app's res, the first
            // one is kept.
            Element keep = list.get(0);
            for (Element a : list) {
                if (!owner.get(a).startsWith(appRes)) {
                    keep = a;
                    break;
                }
            }
            Set<String> formats = new LinkedHashSet<>();
            Map<String, Element> values = new LinkedHashMap<>();
            String kind = null;
            for (Element a : list) {
                // Formats are unioned in first-seen order: "color" followed by "reference|color"
                // gives color|reference.
                for (String f : a.getAttribute("format").split("\\|")) if (!f.isEmpty()) formats.add(f);
                for (String tag : new String[]{"enum", "flag"}) {
                    NodeList vs = a.getElementsByTagName(tag);
                    for (int i = 0; i < vs.getLength(); i++) {
                        Element v = (Element) vs.item(i);
                        if (kind == null) kind = tag;
                        // The first tag met sets the kind for every merged value. For each value
                        // name the first copy wins, so x=0,y=1 and x=0,z=2 merge to x, y, z.
                        values.putIfAbsent(v.getAttribute("name"), v);
                    }
                }
            }
            if (kind != null) formats.remove(kind);
            // the kept definition
            while (keep.getFirstChild() != null) keep.removeChild(keep.getFirstChild());
            if (!formats.isEmpty()) keep.setAttribute("format", String.join("|", formats));
            else keep.removeAttribute("format");
            for (Element v : values.values()) {
                Element c = keep.getOwnerDocument().createElement(kind);
                c.setAttribute("name", v.getAttribute("name"));
                c.setAttribute("value", v.getAttribute("value"));
                keep.appendChild(c);
            }
            changed.add(owner.get(keep));
            // the others become plain references
            for (Element a : list) {
                if (a == keep) continue;
                while (a.getFirstChild() != null) a.removeChild(a.getFirstChild());
                a.removeAttribute("format");
                // Inside a declare-styleable the attr stays as a bare reference. A top-level copy
                // is removed entirely.
                if (!"declare-styleable".equals(((Element) a.getParentNode()).getTagName())) {
                    a.getParentNode().removeChild(a);
                }
                changed.add(owner.get(a));
            }
        }
        for (Path f : changed) {
            if (f.startsWith(appRes)) continue;
            write(docs.get(f), f);
        }
    }

    /**
     * Builds the format, then the sorted enum items, then the sorted flag items, so item order
     * alone never makes two copies differ. For example, format enum with a=0 and b=1 gives
     * enum[enum:a=0, enum:b=1][].
     */
    static String shape(Element a) {
        StringBuilder sb = new StringBuilder(a.getAttribute("format"));
        for (String tag : new String[]{"enum", "flag"}) {
            NodeList vs = a.getElementsByTagName(tag);
            List<String> items = new ArrayList<>();
            for (int i = 0; i < vs.getLength(); i++) {
                Element v = (Element) vs.item(i);
                items.add(tag + ":" + v.getAttribute("name") + "=" + v.getAttribute("value"));
            }
            Collections.sort(items);
            sb.append(items);
        }
        return sb.toString();
    }

    static void collectValues(Path res, List<Path> out) throws IOException {
        try (Stream<Path> s = Files.list(res)) {
            for (Path d : (Iterable<Path>) s.filter(Files::isDirectory)::iterator) {
                if (!d.getFileName().toString().startsWith("values")) continue;
                try (Stream<Path> f = Files.list(d)) {
                    f.filter(p -> p.toString().endsWith(".xml")).sorted().forEach(out::add);
                }
            }
        }
    }

    /**
     * Reverse path order puts each child before its parent, so every folder is empty by the time
     * it is deleted. A missing path is ignored.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path f : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(f);
        }
    }

    /** Packages that the sources take R from, less those whose R.java the first commit holds. */
    static Set<String> sourceRPackages() throws IOException {
        Set<String> pkgs = new TreeSet<>();
        Set<String> given = new HashSet<>();
        Path src = base.resolve("src/main/java");
        Pattern imp = Pattern.compile("^import\\s+([a-zA-Z0-9_.]+)\\.R\\s*;?\\s*$", Pattern.MULTILINE);
        Pattern pkg = Pattern.compile("^package\\s+([a-zA-Z0-9_.]+)", Pattern.MULTILINE);
        // The lookbehind rejects qualified uses, so android.R.id.x is not counted but R.id.x is.
        Pattern bare = Pattern.compile("(?<![\\w.])R\\.(id|layout|string|drawable|color|dimen|style|anim|raw|array|attr|styleable|mipmap|xml|integer|bool|animator|font|plurals|interpolator)\\.");
        List<Path> roots = List.of(src, base.resolve("stubs"));
        for (Path root : roots) {
            if (!Files.isDirectory(root)) continue;
            try (Stream<Path> s = Files.walk(root)) {
                for (Path p : (Iterable<Path>) s.filter(f -> f.toString().endsWith(".java") || f.toString().endsWith(".kt"))::iterator) {
                    String text = new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
                    Matcher pm = pkg.matcher(text);
                    String own = pm.find() ? pm.group(1) : "";
                    // A package with its own R.java is removed at the end, even if other files
                    // import R from it.
                    if (p.getFileName().toString().equals("R.java")) {
                        given.add(own);
                        continue;
                    }
                    Matcher m = imp.matcher(text);
                    boolean imported = false;
                    while (m.find()) {
                        pkgs.add(m.group(1));
                        imported = true;
                    }
                    // A file that imports no R but uses R.id.foo in package com.a counts com.a.
                    if (!imported && !own.isEmpty() && bare.matcher(text).find()) pkgs.add(own);
                }
            }
        }
        pkgs.removeAll(given);
        return pkgs;
    }

    static void link(List<Lib> libs, Path fixed) throws Exception {
        Path gen = target.resolve("generated-sources/r");
        deleteTree(gen);
        Files.createDirectories(gen);
        Set<String> extra = new TreeSet<>(sourceRPackages());
        for (Lib lib : libs) if (lib.needsR && lib.pkg != null) extra.add(lib.pkg);
        extra.remove(appPackage);
        // -m writes the R files into package folders under -J, and -F writes the resources.ap_
        // that Robolectric loads. --auto-add-overlay lets later -S folders add resources instead
        // of only overriding them.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", FRAMEWORK, "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString()));
        if (Files.isDirectory(base.resolve("src/main/res"))) {
            // The app's res goes first, then the libraries in AAR name order. aapt gives the first
            // -S folder precedence.
            cmd.add("-S");
            cmd.add(base.resolve("src/main/res").toString());
        }
        for (Lib lib : libs) {
            if (lib.res == null) continue;
            cmd.add("-S");
            cmd.add(fixed.resolve(lib.name).toString());
        }
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A");
            cmd.add(base.resolve("src/main/assets").toString());
        }
        cmd.add("--extra-packages");
        // The packages are separated by colons. aapt writes an R with the same ids into each of
        // them.
        cmd.add(String.join(":", extra));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // The merged output is read to the end before waitFor, so a full pipe can't stall aapt.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = p.waitFor();
        if (rc != 0) {
            System.err.println(out);
            throw new IllegalStateException("aapt failed: " + rc);
        }
        // AndroidX's R points at the renamed copies of the layouts that the support library also ships.
        if (!renamedLayouts.isEmpty()) {
            Path appR = gen.resolve(appPackage.replace('.', '/')).resolve("R.java");
            Map<String, String> ids = new HashMap<>();
            Matcher m = Pattern.compile("public static final int ([a-z0-9_]+)=(0x[0-9a-f]+);")
                    .matcher(layoutClass(new String(Files.readAllBytes(appR), StandardCharsets.UTF_8)));
            while (m.find()) ids.put(m.group(1), m.group(2));
            for (Lib lib : libs) {
                if (!lib.androidx || !lib.needsR || lib.pkg == null) continue;
                Path r = gen.resolve(lib.pkg.replace('.', '/')).resolve("R.java");
                if (!Files.exists(r)) continue;
                String text = new String(Files.readAllBytes(r), StandardCharsets.UTF_8);
                String layout = layoutClass(text);
                String mended = layout;
                // If the app's R has abc_foo_x=0x7f0b0012, each AndroidX R's abc_foo is set to
                // 0x7f0b0012. AndroidX code that inflates R.layout.abc_foo then gets its own copy.
                for (String n : renamedLayouts) {
                    if (ids.containsKey(n + "_x")) {
                        mended = mended.replaceAll("public static final int " + n + "=0x[0-9a-f]+;",
                                "public static final int " + n + "=" + ids.get(n + "_x") + ";");
                    }
                }
                Files.write(r, text.replace(layout, mended).getBytes(StandardCharsets.UTF_8));
            }
        }
        // Robolectric reads the linked resources from test_config.properties.
        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        // Points Robolectric at the manifest, the linked resources.ap_ and the package whose R it
        // should use.
        Files.write(cfg, ("android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + appPackage + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Returns the layout class from its header up to, but not including, the first closing brace.
     * That brace ends the class because it holds only int fields. The result is empty when R has
     * no layout class.
     */
    static String layoutClass(String r) {
        int i = r.indexOf("public static final class layout {");
        if (i < 0) return "";
        int j = r.indexOf("}", i);
        return r.substring(i, j);
    }
}
