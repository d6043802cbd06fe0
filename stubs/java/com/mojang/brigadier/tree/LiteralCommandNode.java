// Stand-in for Mojang's brigadier LiteralCommandNode (library not served by any registry): a fixed word.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(literal, command, requirement);
    }

    /**
     * Takes no context builder and returns null, while brigadier's parse records the matched
     * literal in a CommandContextBuilder.
     */
    @Override
    public Object parse(StringReader reader) throws CommandSyntaxException {
        String rest = reader.getRemaining();
        if (!rest.startsWith(getName()) || rest.length() > getName().length() && rest.charAt(getName().length()) != ' ') {
            throw CommandSyntaxException.at(reader, "Expected literal " + getName());
        }
        reader.setCursor(reader.getCursor() + getName().length());
        return null;
    }
}
