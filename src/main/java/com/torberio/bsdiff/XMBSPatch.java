package com.torberio.bsdiff;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import io.sigpipe.jbsdiff.Patch;

/**
 * Applies a bsdiff patch to a file.
 */
public class XMBSPatch {

	/** 0 when newApkPath holds the patched file, a negative number when it fails. */
	public int patch(String oldApkPath, String patchPath, String newApkPath) {
		try {
			byte[] old = Files.readAllBytes(new File(oldApkPath).toPath());
			byte[] patch = Files.readAllBytes(new File(patchPath).toPath());
			// Opened only after both inputs are read, so a missing input never creates newApkPath;
			// a failed patch can leave it partly written.
			OutputStream out = new FileOutputStream(newApkPath);
			try {
				Patch.patch(old, patch, out);
			} finally {
				out.close();
			}
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}
}
