/*
 * Stand-in for the mf.org.w3c.dom node list (a repackaged DOM that no registry serves): it hands
 * on to the org.w3c.dom list that Android's own XML parser gives.
 */
package mf.org.w3c.dom;

import org.w3c.dom.Node;

public class NodeList implements org.w3c.dom.NodeList {
    private final org.w3c.dom.NodeList nodes;

    public NodeList(org.w3c.dom.NodeList nodes) {
        this.nodes = nodes;
    }

    @Override
    public Node item(int index) {
        return nodes.item(index);
    }

    @Override
    public int getLength() {
        return nodes.getLength();
    }
}
