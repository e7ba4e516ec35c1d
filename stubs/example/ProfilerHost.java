// The example host: the part of the host IDE that loads this plug-in and runs its jobs, and no more.
package example;

import com.intellij.execution.configurations.RunProfile;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.profiler.DefaultProfilerExecutorGroup;
import com.intellij.profiler.DummyCallTreeBuilder;
import com.intellij.profiler.FileBasedProfilerProcess;
import com.intellij.profiler.api.BaseCallStackElement;
import com.intellij.profiler.api.Failure;
import com.intellij.profiler.api.NewCallTreeOnlyProfilerData;
import com.intellij.profiler.api.ProfilerDataState;
import com.intellij.profiler.api.ProfilerDumpFileParsingResult;
import com.intellij.profiler.api.ProfilerDumpParserProvider;
import com.intellij.profiler.api.ProfilerError;
import com.intellij.profiler.api.ProfilerState;
import com.intellij.profiler.api.Success;
import com.intellij.profiler.api.configurations.ProfilerConfigurationState;
import com.intellij.profiler.api.configurations.ProfilerConfigurationType;
import com.intellij.profiler.ui.NativeCallStackElementRenderer;
import com.intellij.xdebugger.attach.LocalAttachHost;

import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyProgramRunner;

public final class ProfilerHost {
  private static final String EXECUTOR_ID = "rbspy";
  private static final int LABEL_WIDTH = 40;
  /**
   * Every character is one unit wide.
   */
  private static final FontMetrics FIXED_WIDTH_FONT = new FontMetrics(null) {
    @Override
    public int stringWidth(String text) {
      return text.length();
    }
  };

  @SuppressWarnings("unchecked")
  public static void main(String[] args) throws Exception {
    if (args.length < 2) {
      System.err.println("usage: open FILE | attach PID SECONDS | profile SCRIPT SECONDS");
      return;
    }
    Map<String, Object> extensions = new HashMap<>();
    Element plugin = new SAXBuilder().build(ProfilerHost.class.getResource("/META-INF/plugin.xml")).getRootElement();
    for (Object child : plugin.getChild("extensions").getChildren()) {
      Element extension = (Element)child;
      // Each instance is keyed by its element name, so a later extension with the same name
      // replaces an earlier one, whereas the IDE keeps every extension registered at a point.
      extensions.put(extension.getName(), Class.forName(extension.getAttributeValue("implementation")).getConstructor().newInstance());
    }
    var parserProvider = (ProfilerDumpParserProvider)extensions.get("dumpParserProvider");
    var configurationType = (ProfilerConfigurationType<ProfilerConfigurationState>)extensions.get("profilerConfigurationType");
    var runner = (RubyProgramRunner)extensions.get("programRunner");
    Project project = () -> System.getProperty("user.dir");
    ProfilerConfigurationState state = configurationType.createState();
    DefaultProfilerExecutorGroup.Companion.getInstance().register(EXECUTOR_ID, state, configurationType.getStarter());

    switch (args[0]) {
      case "open":
        print(parserProvider.createParser(project).parse(new File(args[1]), new ProgressIndicator()));
        break;
      case "attach":
        attach(configurationType, state, project, Integer.parseInt(args[1]), Integer.parseInt(args[2]));
        break;
      case "profile":
        Sdk ruby = new Sdk("ruby", sdk -> true);
        RunProfile configuration = new AbstractRubyRunConfiguration() {
          @Override
          public Sdk getSdk() {
            return ruby;
          }
        };
        if (!runner.canRun(EXECUTOR_ID, configuration)) {
          System.out.println("rbspy cannot profile this run configuration");
          return;
        }
        Process process = new ProcessBuilder("ruby", args[1]).inheritIO().start();
        try {
          attach(configurationType, state, project, (int)process.pid(), Integer.parseInt(args[2]));
        }
        finally {
          process.destroy();
        }
        break;
      default:
        System.err.println("unknown command: " + args[0]);
    }
  }

  private static void attach(ProfilerConfigurationType<ProfilerConfigurationState> configurationType, ProfilerConfigurationState state,
                             Project project, int pid, int seconds) throws Exception {
    String name = ProcessHandle.of(pid).flatMap(handle -> handle.info().command()).orElse("pid " + pid);
    FileBasedProfilerProcess<?> process;
    try {
      process = configurationType.attach(pid, name, LocalAttachHost.INSTANCE, state, project).blockingGet(60_000);
    }
    catch (ExecutionException e) {
      System.out.println("attach failed: " + e.getCause().getMessage());
      return;
    }
    // The IDE leaves stopping to the user; here the profiler is stopped once the given seconds
    // pass with no state. For example, 5 seconds allows up to 50 waits of 100 ms, and the state is
    // then polled until it arrives.
    for (int tenths = 0; tenths < seconds * 10 && process.getState() == null; tenths++) Thread.sleep(100);
    if (process.getState() == null) process.doStop();
    ProfilerState finalState;
    while ((finalState = process.getState()) == null) Thread.sleep(100);
    if (finalState instanceof ProfilerError) {
      System.out.println(((ProfilerError)finalState).getMessage());
    }
    else {
      print(new Success(((ProfilerDataState)finalState).getData()));
    }
  }

  private static void print(ProfilerDumpFileParsingResult result) {
    if (result instanceof Failure) {
      System.out.println(((Failure)result).getMessage());
      return;
    }
    NewCallTreeOnlyProfilerData data = ((Success)result).getData();
    data.getBuilder().getTrees().forEach((thread, root) -> {
      System.out.println(thread.getName() + "  " + root.getWeight());
      print(root, data.getRenderer(), 1);
    });
  }

  private static void print(DummyCallTreeBuilder.Node node, NativeCallStackElementRenderer renderer, int depth) {
    for (DummyCallTreeBuilder.Node child : node.getChildren()) {
      BaseCallStackElement element = child.getElement();
      String label = renderer.fillTextInsideNode(element, new Rectangle(LABEL_WIDTH, 1), FIXED_WIDTH_FONT);
      String scheme = renderer.getColorScheme(element).getClass().getSimpleName();
      System.out.printf("%s%5d  %-" + LABEL_WIDTH + "s  %s%n", "  ".repeat(depth), child.getWeight(), label, scheme);
      print(child, renderer, depth + 1);
    }
  }
}
