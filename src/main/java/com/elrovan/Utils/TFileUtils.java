package com.elrovan.Utils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class TFileUtils {
    public static Path CreateTempFolder() throws IOException {
        return Files.createTempDirectory("elrovan");
    }

    /**
     * Removes a file, or a folder with all its contents; a missing path is no error.
     */
    public static void RemovePath(Path path) throws IOException {
        if (!Files.exists(path)) {
            return;
        }
        List<Path> paths;
        try (Stream<Path> walk = Files.walk(path)) {
            paths = walk.sorted(Comparator.reverseOrder()).collect(Collectors.toList());
        }
        for (Path item : paths) {
            Files.delete(item);
        }
    }
}
