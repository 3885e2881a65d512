package filelist;

import com.galsario.remote.session.filemanger.fileutils.FileDescriptor;

/**
 * One row of a file list: the file and whether the user has selected it.
 */
public class FileItem {

    private final FileDescriptor descriptor;
    private boolean selected;

    public FileItem(FileDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public FileDescriptor getDescriptor() {
        return descriptor;
    }

    public FileDescriptor getFile() {
        return descriptor;
    }

    public FileDescriptor getFileInfo() {
        return descriptor;
    }

    public boolean isFolder() {
        return descriptor.isFolder;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
