/*
 * Checks the rbspy dump parser end to end. Each test writes bytes to a file in a temporary folder
 * and parses it with a project whose base path is that folder. The result is read as a map from
 * each thread's name and root weight to a bracketed rendering of that thread's call tree. Samples
 * are one-line JSON objects with a pid, a thread id and frames listed innermost first, gzipped
 * before parsing. The cases cover grouping of outside frames, skipped lines, both forms of thread
 * id, a file that is not gzip and a dump cut short.
 */
package com.intellij.profiler.ruby;

import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.profiler.DummyCallTreeBuilder;
import com.intellij.profiler.api.Failure;
import com.intellij.profiler.api.ProfilerDumpFileParsingResult;
import com.intellij.profiler.api.Success;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class RbSpyProfilerDumpParserProviderTest {
  @TempDir Path dir;

  @Test
  void parsesEachThreadIntoACallTree() throws IOException {
    // Only this frame's absolute path lies under the temporary folder, so it is the one in-project
    // frame.
    String main = frame("<main>", "app.rb", dir + "/app.rb", 3);
    // The last sample holds the pid logger script's frame and the last line is not JSON. Neither
    // adds weight to any tree, as the expected map below shows.
    String dump = String.join("\n",
      sample("255", "{\"name\":\"<c function>\"}", "{\"name\":\"puts [c function]\"}", frame("parse", "gems/json.rb", "/gems/json.rb", 9),
             frame("load", "gems/util.rb", "/gems/util.rb", 4), main),
      sample("255", main),
      sample("\"main\"", main),
      sample("255", frame("log", "pid_logger.rb", "/tmp/rubymine_profiler_pid_logger.rb", 1), main),
      "not a JSON line");
    // Thread 0xff weighs 2, from the first and second samples only. Thread "main" weighs 1, from
    // the third.
    Map<String, String> trees = trees(parse(gzip(dump.getBytes(StandardCharsets.UTF_8))));
    String library = RubyProfilerBundle.message("profiler.ruby.external.frames");
    // The numeric id 255 is shown as 0xff and the string id as it stands. load and parse both lie
    // outside the project and are consecutive, so they merge into one library node of weight 1.
    // The two C-function frames stay as separate nodes below it.
    assertEquals(Map.of("pid=7, tid=0xff 2", "{<main> app.rb:3 2{" + library + " 1{puts [c function] 1{<c function> 1{}}}}}",
                        "pid=7, tid=main 1", "{<main> app.rb:3 1{}}"), trees);
  }

  @Test
  void failsOnAFileThatIsNotGzip() throws IOException {
    ProfilerDumpFileParsingResult result = parse("plain text".getBytes(StandardCharsets.UTF_8));
    // The JDK's gzip reader reports "Not in GZIP format" for a missing header, and the parser
    // wraps that text in its Failure message.
    assertEquals(RubyProfilerBundle.message("error.while.reading.rbspy.output.file.0", "Not in GZIP format"), ((Failure)result).getMessage());
  }

  @Test
  void keepsTheSamplesBeforeTheCutOfATruncatedDump() throws IOException {
    String line = sample("1", frame("<main>", "app.rb", dir + "/app.rb", 3)) + "\n";
    // 20000 identical samples on thread 1 are gzipped, and only the first half of the compressed
    // bytes is kept, so the stream ends partway through.
    byte[] dump = gzip(line.repeat(20000).getBytes(StandardCharsets.UTF_8));
    // The dump holds a single thread, so the first key is the only one.
    String thread = trees(parse(Arrays.copyOf(dump, dump.length / 2))).keySet().iterator().next();
    long weight = Long.parseLong(thread.substring(thread.lastIndexOf(' ') + 1));
    // The root weight follows the last space in the key. It must be above 0, which shows that
    // samples before the cut survive, and below 20000, since the rest are lost.
    assertTrue(weight > 0 && weight < 20000, thread);
  }

  private ProfilerDumpFileParsingResult parse(byte[] content) throws IOException {
    File file = Files.write(dir.resolve("dump"), content).toFile();
    // getBasePath is the stub Project's only method, so this lambda makes the temporary folder the
    // project base.
    Project project = () -> dir.toString();
    return new RbSpyProfilerDumpParserProvider().createParser(project).parse(file, new ProgressIndicator());
  }

  private static Map<String, String> trees(ProfilerDumpFileParsingResult result) {
    Map<String, String> trees = new HashMap<>();
    ((Success)result).getData().getBuilder().getTrees().forEach((thread, root) -> trees.put(thread.getName() + " " + root.getWeight(), children(root)));
    return trees;
  }

  static String children(DummyCallTreeBuilder.Node node) {
    // Children are rendered in insertion order as "{name weight{...}, ...}", with a leaf ending in
    // "{}". For example, a root whose only child is a leaf <main> app.rb:3 of weight 1 gives
    // "{<main> app.rb:3 1{}}".
    return node.getChildren().stream()
      .map(child -> child.getElement().fullName() + " " + child.getWeight() + children(child))
      .collect(Collectors.joining(", ", "{", "}"));
  }

  private static String sample(String threadId, String... innermostFirst) {
    // thread_id is inserted raw, so callers pass a JSON number such as 255 or a quoted string such
    // as "main".
    return "{\"pid\":7,\"thread_id\":" + threadId + ",\"trace\":[" + String.join(",", innermostFirst) + "]}";
  }

  private static String frame(String name, String relativePath, String absolutePath, int line) {
    // Names and paths are inserted without JSON escaping, so they must contain no double quote or
    // backslash.
    return String.format("{\"name\":\"%s\",\"relative_path\":\"%s\",\"absolute_path\":\"%s\",\"lineno\":%d}", name, relativePath, absolutePath, line);
  }

  private static byte[] gzip(byte[] content) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Closing the stream writes the gzip trailer, which toByteArray needs to see; reading the
    // bytes inside the block would give an unfinished stream.
    try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
      gzip.write(content);
    }
    return bytes.toByteArray();
  }
}
