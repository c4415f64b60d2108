/* Stand-in for the Paper API's BanListType: the ban list used. */
package io.papermc.paper.ban;

public enum BanListType {
    PROFILE
}
