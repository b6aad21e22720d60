/*
 * Holds whether a war operation succeeded together with a chat component; the string factories
 * wrap their text as a literal component.
 */
package dev.customclaims.war.service;

import net.minecraft.network.chat.Component;

public record WarOperationResult(boolean success, Component component) {
    public static WarOperationResult ok(String message) {
        return new WarOperationResult(true, Component.literal(message));
    }

    public static WarOperationResult ok(Component component) {
        return new WarOperationResult(true, component);
    }

    public static WarOperationResult fail(String message) {
        return new WarOperationResult(false, Component.literal(message));
    }

    public static WarOperationResult fail(Component component) {
        return new WarOperationResult(false, component);
    }

    /**
     * Plain text of the component, or an empty string when the component is null.
     */
    public String message() {
        return component != null ? component.getString() : "";
    }
}
