/*
 * Turns a gzip-compressed, UTF-8 rbspy dump into call-tree profiler data. createParser gives a
 * per-project parser whose parse feeds each line of the dump to RbSpyParser, which fills a
 * DummyCallTreeBuilder that groups external nodes. The filled builder is wrapped with the Ruby
 * cell chart renderer and returned as Success. A dump that ends early still gives Success with
 * whatever was read, plus a warning balloon, while other read errors give Failure.
 */
package com.intellij.profiler.ruby;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.profiler.DummyCallTreeBuilder;
import com.intellij.profiler.ProfilerToolWindowManager;
import com.intellij.profiler.api.BaseCallStackElement;
import com.intellij.profiler.api.Failure;
import com.intellij.profiler.api.NewCallTreeOnlyProfilerData;
import com.intellij.profiler.api.ProfilerDumpFileParser;
import com.intellij.profiler.api.ProfilerDumpFileParsingResult;
import com.intellij.profiler.api.ProfilerDumpParserProvider;
import com.intellij.profiler.api.Success;
import com.intellij.profiler.ruby.configuration.RbSpyConfigurationType;
import com.intellij.profiler.ui.grouping.ProfilerNodesGrouper;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RbSpyProfilerDumpParserProvider implements ProfilerDumpParserProvider {

  private static final Logger LOG = Logger.getInstance(RbSpyProfilerDumpParserProvider.class);

  @NotNull
  @Override
  public String getId() {
    return "RbSpy Profiler Dump";
  }

  @Override
  public @NotNull String getName() {
    //noinspection DialogTitleCapitalization
    return RubyProfilerBundle.message("profiler.ruby.dump");
  }

  @Override
  public @Nullable String getRequiredFileExtension() {
    // Returns null, so no particular file extension is declared for these dumps.
    return null;
  }

  @Override
  public @NotNull ProfilerDumpFileParser createParser(@NotNull Project project) {
    return new RbSpyProfilerFileParser(project);
  }

  /**
   * Keeps the project only to hand it to RbSpyParser and to find the tool window for the
   * truncated-dump balloon.
   */
  private static final class RbSpyProfilerFileParser implements ProfilerDumpFileParser {
    @NotNull
    private final Project myProject;

    private RbSpyProfilerFileParser(@NotNull Project project) {
      myProject = project;
    }

    @Override
    public @NotNull ProfilerDumpFileParsingResult parse(@NotNull File file, @NotNull ProgressIndicator indicator) {
      // A fresh grouper and builder are made for each parse call, so separate dumps never share a
      // call tree.
      List<ProfilerNodesGrouper> grouperList = List.of(new RbSpyProfilerExternalNodesGrouper());
      var dataBuilder = new DummyCallTreeBuilder<BaseCallStackElement>(grouperList);
      var parser = new RbSpyParser(dataBuilder, myProject);

      // Try-with-resources closes the reader and stream on every path. The GZIPInputStream
      // constructor reads the gzip header at once, so an empty file already throws EOFException
      // here.
      try (var input = new FileInputStream(file);
           var reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(input), StandardCharsets.UTF_8))) {
        String line = reader.readLine();
        while (line != null) {
          // Throws ProcessCanceledException between lines when the user cancels; it is not an
          // IOException, so it passes out of parse uncaught.
          indicator.checkCanceled();
          parser.consumeLine(line);
          line = reader.readLine();
        }
        return new Success(new NewCallTreeOnlyProfilerData(dataBuilder, RubyCellChartRenderer.INSTANCE));
      }
      catch (EOFException e) {
        LOG.warn(RubyProfilerBundle.message("profiler.ruby.rbspy.parser.eof"), e);
        ProfilerToolWindowManager.getInstance(myProject).showErrorBalloon(RubyProfilerBundle.message("profiler.ruby.rbspy.parser.eof"));
        return new Success(new NewCallTreeOnlyProfilerData(dataBuilder, RubyCellChartRenderer.INSTANCE));
      }
      catch (IOException e) {
        LOG.warn("Error while reading rbSpy output file", e);
        // Any other read or decompression error discards the partial tree and reports the
        // exception message.
        return new Failure(RubyProfilerBundle.message("error.while.reading.rbspy.output.file.0", e.getMessage()));
      }
    }

    @Override
    @Nullable
    public String getHelpId() {
      return RbSpyConfigurationType.RUBY_PROFILER_HELP_TOPIC;
    }
  }
}
