// Stand-in for the wildfirechat client's cn.wildfirechat.message.core.PersistFlag (the client AAR is not served).
package cn.wildfirechat.message.core;

/** How a content is kept: not at all, stored, or stored and counted as unread. */
public enum PersistFlag {
    No_Persist,
    Persist,
    Persist_And_Count
}
