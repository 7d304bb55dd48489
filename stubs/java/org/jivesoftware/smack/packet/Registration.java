// Stand-in for Registration of the Android fork of Smack 3, which adds setUsername/setPassword to Smack 3.2.1's class of this name: the members of 3.2.1 and those this app calls.
package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 带内注册（XEP-0077）的 jabber:iq:register 查询。
 */
public class Registration extends IQ {

    private String instructions = null;
    private Map<String, String> attributes = new HashMap<String, String>();

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    public void setUsername(String username) {
        attributes.put("username", username);
    }

    public void setPassword(String password) {
        attributes.put("password", password);
    }

    @Override
    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<query xmlns=\"jabber:iq:register\">");
        if (instructions != null) {
            buf.append("<instructions>").append(StringUtils.escapeForXML(instructions)).append("</instructions>");
        }
        if (attributes != null) {
            for (Map.Entry<String, String> e : attributes.entrySet()) {
                buf.append('<').append(e.getKey()).append('>');
                buf.append(StringUtils.escapeForXML(e.getValue()));
                buf.append("</").append(e.getKey()).append('>');
            }
        }
        buf.append(getExtensionsXML());
        buf.append("</query>");
        return buf.toString();
    }
}
