package com.mathworks.jmi;

import com.mathworks.fileutils.MatlabPath;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's engine. It knows one function, savepath: it writes the path, one folder
 * a line, to the file named by the first argument, or to pathdef.m in the working folder, and
 * gives back 0 when it could write the file and 1 when it could not.
 */
public class Matlab {

    /**
     * Runs the named function and calls the listener with its result.
     */
    public void feval(final String function, final Object[] args, final int nargout, final MatlabListener listener) {
        if (!"savepath".equals(function)) {
            throw new IllegalArgumentException(function);
        }
        final File file = args.length > 0 ? new File((String) args[0]) : new File(MatlabPath.getCWD(), "pathdef.m");
        final List<String> lines = new ArrayList<String>();
        for (final MatlabPath.PathEntry entry : MatlabPath.getPathEntries()) {
            lines.add(entry.getDisplayValue());
        }
        double status = 0;
        try {
            Files.write(file.toPath(), lines);
        } catch (IOException e) {
            status = 1;
        }
        listener.matlabEvent(new MatlabEvent(new double[] {status}));
    }
}
