/*
 * Runs the data-binding compiler's stages in a fixed order from main. The layouts are processed
 * and stripped, and their layout info is written. The binder then reads that info back to generate
 * the binding classes, and a BR class is written last. SourceWriter maps dotted class names to
 * .java paths under a base directory and serves as the writer for both generation steps. writeBr
 * collects variable names from the unstripped layouts with a regex rather than the compiler's
 * parser.
 */
import android.databinding.tool.BaseDataBinder;
import android.databinding.tool.LayoutXmlProcessor;
import android.databinding.tool.store.LayoutInfoInput;
import android.databinding.tool.writer.JavaFileWriter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

/**
 * Build step, run with the data-binding compiler on the class path (see pom.xml):
 * strips the data-binding layouts of src/main/res into target/databinding/res-stripped (what aapt links),
 * writes their layout info, and generates the abstract XBinding classes and the binding_classes.json
 * that the annotation processor reads.
 */
public class DataBindingLayouts {

    private static final String MODULE_PACKAGE = "com.zaldetra.global.telrerio";

    public static void main(String[] args) throws Exception {
        // The project root is the only argument; running without one throws
        // ArrayIndexOutOfBoundsException.
        File root = new File(args[0]).getAbsoluteFile();
        File target = new File(root, "target/databinding");
        File resIn = new File(root, "src/main/res");
        File resOut = new File(target, "res-stripped");
        File layoutInfo = new File(target, "layout-info");
        File classLog = new File(target, "class-log");
        File sources = new File(root, "target/generated-sources/databinding");
        // mkdirs creates missing parents and returns false when the directory already exists; the
        // result is not checked.
        for (File dir : new File[] {resOut, layoutInfo, classLog, sources}) {
            dir.mkdirs();
        }
        JavaFileWriter writer = new SourceWriter(sources);
        LayoutXmlProcessor processor = new LayoutXmlProcessor(MODULE_PACKAGE, writer, f -> f, true);
        processor.processResources(new LayoutXmlProcessor.ResourceInput(false, resIn, resOut), false, true);
        // Writes what processResources collected, so it must follow that call; the binder input
        // below reads this same directory back.
        processor.writeLayoutInfoFiles(layoutInfo);
        LayoutInfoInput.Args input = new LayoutInfoInput.Args(
                Collections.emptyList(), Collections.emptyList(), layoutInfo, Collections.emptyList(),
                new File(target, "artifacts"), classLog, MODULE_PACKAGE, false, null, true, false, true);
        // The lambda answers every package lookup with MODULE_PACKAGE, whatever package and name
        // it is given.
        new BaseDataBinder(new LayoutInfoInput(input), (pkg, name) -> MODULE_PACKAGE).generateAll(writer);
        // Reads the original layouts in resIn, not the stripped copies, and writes BR to a
        // directory of its own.
        writeBr(resIn, new File(root, "target/generated-sources/br"));
    }

    /**
     * The module's BR as the annotation processor numbers it (_all, then the layouts' variables in name order),
     * for Kotlin to read before javac runs the processor. javac compiles the processor's own copy.
     */
    private static void writeBr(File resIn, File out) throws IOException {
        // TreeSet sorts and removes duplicates. Layouts declaring user, item and user again give
        // item = 1 and user = 2.
        java.util.TreeSet<String> names = new java.util.TreeSet<>();
        // Matches only when name is the first attribute of the variable tag, in double quotes and
        // made of word characters.
        java.util.regex.Pattern variable = java.util.regex.Pattern.compile("<variable\\s+name=\"(\\w+)\"");
        // Also matches qualified folders such as layout-land. If src/main/res is missing,
        // listFiles returns null and the loop throws NullPointerException.
        for (File dir : resIn.listFiles(f -> f.getName().startsWith("layout"))) {
            for (File layout : dir.listFiles()) {
                java.util.regex.Matcher m = variable.matcher(new String(Files.readAllBytes(layout.toPath()), StandardCharsets.UTF_8));
                while (m.find()) {
                    names.add(m.group(1));
                }
            }
        }
        StringBuilder br = new StringBuilder("package " + MODULE_PACKAGE + ";\n\npublic class BR {\n  public static final int _all = 0;\n");
        int id = 1;
        for (String name : names) {
            br.append("  public static final int ").append(name).append(" = ").append(id++).append(";\n");
        }
        new SourceWriter(out).writeToFile(MODULE_PACKAGE + ".BR", br.append("}\n").toString());
    }

    private static class SourceWriter extends JavaFileWriter {
        private final File base;

        SourceWriter(File base) {
            this.base = base;
        }

        @Override
        public void writeToFile(String canonicalName, String contents) {
            // com.a.Foo becomes base/com/a/Foo.java.
            File file = new File(base, canonicalName.replace('.', '/') + ".java");
            writeToFile(file, contents);
        }

        @Override
        public void writeToFile(File file, String contents) {
            try {
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), contents.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                // Rethrown unchecked, so a failed write ends the run.
                throw new RuntimeException(e);
            }
        }

        @Override
        public void deleteFile(String canonicalName) {
            new File(base, canonicalName.replace('.', '/') + ".java").delete();
        }
    }
}
