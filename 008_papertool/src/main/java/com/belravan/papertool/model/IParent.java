package com.belravan.papertool.model;

/**
 * This is the abstract definition of a parent object on the paper and is a
 * superclass to all objects on the paper that have children. For example
 * Template, Document, AreaCollection all have farily significant behavior for
 * which they manage their childen (adding, removal, changeViewDoc, etc.)
 * 
 *  
 */
public interface IParent extends IChild {
    /**
     * The property key to add a child.
     */
    String CHILD_ADD = "iparent.children.add";
    /**
     * The property key to check out after adding a child.
     */
    String CHILDREN_ADDED = "iparent.child.add";

    /**
     * The property key to remove a child.
     */
    String CHILD_REMOVE = "iparent.child.remove";
    /**
     * The property key to check out after removing a child.
     */
    String CHILDREN_REMOVED = "iparent.children.remove";
    /**
     * The property key for <TT>IParent</TT> children move.
     */
    String CHILD_MOVED = "iparent.child.move";
    /**
     * The property key for <TT>IParent</TT> children replace.
     */
    String CHILD_REPLACE = "iparent.child.replace";

}
