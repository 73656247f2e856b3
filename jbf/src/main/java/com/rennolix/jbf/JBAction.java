package com.rennolix.jbf;

/**
 * A command queued on JBManager, with the object that queued it.
 */
public class JBAction {

    private Object source;
    private String command;

    public JBAction(Object source, String command) {
        this.source = source;
        this.command = command;
    }

    public Object getSource() {
        return source;
    }

    public String getCommand() {
        return command;
    }
}
