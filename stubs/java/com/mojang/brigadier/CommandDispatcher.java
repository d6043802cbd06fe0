// Stand-in for Mojang's brigadier CommandDispatcher (library not served by any registry): parses and runs command lines.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Offers only register and execute, with no redirects, forks, suggestions or usage text;
 * brigadier's dispatcher also exposes parse results separately and follows redirects.
 */
public class CommandDispatcher<S> {
    private static final String UNKNOWN_COMMAND = "Unknown or incomplete command, see below for error";
    /**
     * The root is an empty-named literal node usable by every source, where brigadier uses a
     * separate RootCommandNode.
     */
    private final LiteralCommandNode<S> root = new LiteralCommandNode<>("", null, s -> true);

    /** How far a line parsed: the last node reached, its command, the arguments, and the errors met there. */
    private record Parse<S>(CommandNode<S> node, Command<S> command, Map<String, Object> args, StringReader reader,
            List<CommandSyntaxException> errors) {
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses the whole line and runs the command it reaches; errors as the game reports them. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parse(root, new StringReader(input), source, Map.of(), null);
        if (parse.reader.canRead()) {
            if (parse.errors.size() == 1) throw parse.errors.getFirst();
            throw CommandSyntaxException.at(parse.reader, parse.node == root ? UNKNOWN_COMMAND : "Incorrect argument for command");
        }
        if (parse.command == null) throw CommandSyntaxException.at(parse.reader, UNKNOWN_COMMAND);
        return parse.command.run(new CommandContext<>(source, parse.args));
    }

    private Parse<S> parse(CommandNode<S> node, StringReader original, S source, Map<String, Object> args,
            Command<S> command) {
        List<CommandSyntaxException> errors = new ArrayList<>();
        Parse<S> best = null;
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(source)) continue;
            StringReader reader = new StringReader(original);
            Map<String, Object> childArgs = new LinkedHashMap<>(args);
            try {
                Object value = child.parse(reader);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw CommandSyntaxException.at(reader, "Expected whitespace to end one argument, but found trailing data");
                }
                if (child instanceof ArgumentCommandNode) childArgs.put(child.getName(), value);
            } catch (CommandSyntaxException e) {
                errors.add(e);
                continue;
            }
            Parse<S> result;
            if (reader.canRead(2)) {
                reader.skip();
                result = parse(child, reader, source, childArgs, child.getCommand());
            } else {
                result = new Parse<>(child, child.getCommand(), childArgs, reader, List.of());
            }
            if (best == null || best.reader.canRead() && (!result.reader.canRead()
                    || best.errors.size() > result.errors.size())) {
                best = result;
            }
        }
        return best != null ? best : new Parse<>(node, command, args, original, errors);
    }
}
