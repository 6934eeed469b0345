// Translates an AAR built on the old support library to AndroidX with the jetifier (jetifier-processor and its
// default config, android.support.* to androidx.*): classes, layouts and manifest, as Android builds do.
// Run by tools/prepare.sh as `java -cp 'target/jetifier/*' tools/Jetify.java IN.aar OUT.aar`.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.Set;

@SuppressWarnings("deprecation")
public class Jetify {
    public static void main(String[] args) {
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
            false, false, true, false, false, null);
        processor.transform2(Set.of(new FileMapping(new File(args[0]), new File(args[1]))), true, false);
    }
}
