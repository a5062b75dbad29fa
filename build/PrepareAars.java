/*
 * Prepares Android library archives for a Maven build. The AARs in target/aars are taken in name
 * order, and each is jetified when its file name lacks one of three prefixes. Each is then
 * unpacked: its classes and assets go into shared directories, and its res goes into
 * target/aar/<name>/res. One aapt command list grows through the loop, gaining a -S directory for
 * each AAR that has both res and a manifest package, while that package joins the --extra-packages
 * list. After the loop aapt runs once to write the R sources and resources.ap_, and only if it
 * succeeds is the properties file written.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by maven-antrun-plugin: Maven puts no AAR on a class path, so this jetifies the
 * AARs built on the old support library, unpacks every AAR's classes into target/classes, links
 * the project's and the AARs' resources with Debian's aapt (R sources and the resource apk) and
 * writes Robolectric's test_config.properties.
 * Arguments: project dir, build dir (target), framework-res.apk.
 */
public class PrepareAars {

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        Path target = Path.of(args[1]);
        Path unpacked = target.resolve("aar");
        Path classes = target.resolve("classes");
        Path assets = unpacked.resolve("assets");
        Files.createDirectories(assets);
        Files.createDirectories(classes);

        List<File> aars = new ArrayList<>();
        // listFiles returns null when target/aars is missing or unreadable; the list then stays
        // empty and aapt links only the project's own res.
        File[] copied = target.resolve("aars").toFile().listFiles((dir, name) -> name.endsWith(".aar"));
        if (copied != null) Collections.addAll(aars, copied);
        // Sorting by path fixes the order of the -S directories, of the package list and of which
        // AAR's file wins when two AARs write the same path into classes or assets.
        Collections.sort(aars);

        // -f overwrites earlier output and -m writes the R sources into package directories under
        // -J; the AAR res directories and the output flags are appended after this base.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", args[2],
                "-S", base.resolve("src/main/res").toString()));
        List<String> packages = new ArrayList<>();
        Processor jetifier = null;
        for (File aar : aars) {
            // replace drops every ".aar" in the name, so "androidx.core.core-1.0.0.aar" becomes
            // "androidx.core.core-1.0.0"; that name picks the unpack directory and the jetified
            // file name.
            String name = aar.getName().replace(".aar", "");
            File source = aar;
            if (!name.startsWith("androidx.") && !name.startsWith("com.google.android.material.")
                    && !name.startsWith("io.michaelrocks.")) {
                // The processor is built on first need, once, and never when every AAR already has
                // an allowed prefix.
                if (jetifier == null) {
                    jetifier = Processor.Companion.createProcessor(ConfigParser.INSTANCE.loadDefaultConfig(),
                            false, false, true, null, null);
                }
                // The jetified copy is written next to the unpacked directories and then read in
                // place of the original, which is left as it was.
                source = unpacked.resolve(name + "-jetified.aar").toFile();
                jetifier.transform(Set.of(new FileMapping(aar, source)), true);
            }
            Path dir = unpacked.resolve(name);
            // Classes and assets of all AARs go into the same two directories, and copy replaces
            // existing files, so a later AAR overwrites an earlier one's file at the same path.
            String manifest = unpack(source, dir, classes, assets);
            // unpack returns "" when the archive has no manifest, and then find() is false.
            Matcher matcher = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
            // An AAR with res but no package attribute is left out of the link entirely, and one
            // with a package but no res adds no R class.
            if (Files.isDirectory(dir.resolve("res")) && matcher.find()) {
                command.add("-S");
                command.add(dir.resolve("res").toString());
                packages.add(matcher.group(1));
            }
        }

        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        Path apk = target.resolve("resources.ap_");
        // Packages are joined with ':', e.g. ["a.b", "c.d"] gives "a.b:c.d", and aapt writes an R
        // class for each into gen; with no AAR packages the argument is an empty string.
        command.addAll(List.of("--extra-packages", String.join(":", packages),
                "-A", assets.toString(), "-J", gen.toString(), "-F", apk.toString()));
        // inheritIO sends aapt's output to the build log, and waitFor blocks until aapt exits.
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        // A non-zero exit stops the build before the properties are written, with the full
        // argument list in the message.
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed: " + command);

        // Placed under test-classes so the file is on the test class path.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml")
                + "\nandroid_resource_apk=" + apk
                + "\nandroid_custom_package=com.norradex.inforino.core\n");
    }

    /**
     * Extracts classes.jar into classes, assets into assets and res into dir/res, with the
     * {@code <id name=".."/>} values that aapt v1 rejects rewritten. Returns the AAR's manifest.
     */
    private static String unpack(File aar, Path dir, Path classes, Path assets) throws IOException {
        // Stays "" when the archive has no AndroidManifest.xml entry.
        String manifest = "";
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar.toPath()))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                String name = entry.getName();
                // Directory entries are skipped because copy creates each file's parent
                // directories itself.
                if (entry.isDirectory()) continue;
                if (name.equals("AndroidManifest.xml")) {
                    // readAllBytes reads only up to the end of the current entry, so the loop goes
                    // on with the next entry.
                    manifest = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                } else if (name.equals("classes.jar")) {
                    // The inner stream reads classes.jar from the outer entry's bytes. It is not
                    // closed, because closing it would also close the outer archive stream.
                    extract(new ZipInputStream(zip), classes);
                } else if (name.startsWith("assets/")) {
                    // The path under assets/ is kept, so assets/fonts/a.ttf lands at
                    // assets/fonts/a.ttf in the shared directory.
                    copy(zip, assets.resolve(name.substring("assets/".length())));
                } else if (name.startsWith("res/")) {
                    Path out = dir.resolve(name);
                    if (name.startsWith("res/values")) {
                        // Only files under res/values* are rewritten, as UTF-8 text: every "<id
                        // name=" becomes "<item type=\"id\" name=", so <id name="x"/> turns into
                        // <item type="id" name="x"/>.
                        String xml = new String(zip.readAllBytes(), StandardCharsets.UTF_8)
                                .replaceAll("<id name=", "<item type=\"id\" name=");
                        Files.createDirectories(out.getParent());
                        Files.writeString(out, xml);
                    } else {
                        copy(zip, out);
                    }
                }
            }
        }
        return manifest;
    }

    private static void extract(ZipInputStream jar, Path classes) throws IOException {
        for (ZipEntry entry; (entry = jar.getNextEntry()) != null; ) {
            // META-INF entries are skipped so jar manifests and signature files don't land in
            // target/classes.
            if (!entry.isDirectory() && !entry.getName().startsWith("META-INF/")) {
                copy(jar, classes.resolve(entry.getName()));
            }
        }
    }

    private static void copy(InputStream in, Path out) throws IOException {
        Files.createDirectories(out.getParent());
        // Files.copy reads the stream to the end of the current entry and leaves it open for the
        // next one; REPLACE_EXISTING lets reruns and later AARs overwrite files.
        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
    }
}
