/*
 * Holds an instruction text and a link as a mutable pair with value equality; the setters return
 * this so calls can be chained. OobeInstructionMapper builds one from a server JSON OOBE node.
 */
package com.galsario.remote;

import androidx.annotation.Nullable;

import com.galsario.fulong.json.FulongServersJson;

public class OobeInstruction {
    private String instruction;
    private String link;

    public OobeInstruction(String instruction, String link) {
        this.instruction = instruction;
        this.link = link;
    }

    public String getInstruction() {
        return instruction;
    }

    public String getLink() {
        return link;
    }

    public OobeInstruction setInstruction(String instruction) {
        this.instruction = instruction;
        return this;
    }

    public OobeInstruction setLink(String link) {
        this.link = link;
        return this;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Requires the exact same class, so an instance of a subclass never equals a base
        // instance.
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        OobeInstruction rhs = (OobeInstruction) obj;
        // Compares both fields in a null-safe way, so two null fields count as equal.
        if (instruction != null ? !instruction.equals(rhs.instruction) : rhs.instruction != null)
            return false;
        return link != null ? link.equals(rhs.link) : rhs.link == null;
    }

    @Override
    public int hashCode() {
        // Stays consistent with equals: null fields add 0, so two nulls hash to 0.
        int result = instruction != null ? instruction.hashCode() : 0;
        result = 31 * result + (link != null ? link.hashCode() : 0);
        return result;
    }

    public OobeInstruction() {
    }

    public static class OobeInstructionMapper {
        /**
         * A null node gives null, not an empty instruction.
         */
        public static OobeInstruction fromOobe(@Nullable FulongServersJson.OobeNode oobeNode) {
            if (oobeNode == null) {
                return null;
            }
            return new OobeInstruction(oobeNode.getInstruction(), oobeNode.getLink());
        }
    }

}
